package com.jalleno.bangla_calendar.promolab;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.utility.CalendarUtils;
import com.jalleno.bangla_calendar.utility.MyApplication;
import com.calendar.android.bengali_calendar.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

/**
 * IntentService handles each intent on a worker thread, one at a time, so the blocking network
 * calls below stay off the main thread.
 */
public final class KPSyncService extends IntentService {

    private SyncTracker tracker; //Used to keep track of sync status

    SharedPreferences prefs;

    public KPSyncService() {
        super("KPSyncService");
    }

    /*
     * Used to initialize the objects before starting the IntentService
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //Create instance of SyncTracker
        tracker = new SyncTracker(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * This is where the syncing is performed
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Log.e("KPsync","work");


        boolean isBackground = false;
        try {//Intent may be null
            isBackground = intent.getBooleanExtra("SYNC_BACKGROUND", false);
        } catch (Exception e) {
            isBackground = false;
        }

        // A background sync is only honoured after a first full sync has set SYNC_DONE. Until then
        // every run is treated as foreground.
        if (isBackground && !PrefsHelper.getInstance(this).getBoolean("SYNC_DONE")) {
            isBackground = false;
        }

        // Foreground runs restart the tracker at step 0 and finish at step 4. Background runs
        // leave the current step and finish at step 5.
        if (!isBackground) {
            tracker.setStep(0);
        }
        if (PromoManager.isConnected(this)) {
            Log.e("KPsync","fetchfromnetwork");

            try {
                // getInstance throws when not connected, so a connection lost after the check above
                // ends in the catch below. A failed registerInstall is only logged, and the
                // holidays are fetched all the same.
                try {
                    ApiClient.getInstance(this).registerInstall();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                ApiClient.getInstance(this).fetchHolidaysFromServer();
            } catch (Exception e) {

                Log.e("KPsync","fetchfromserver_catch "+e.getMessage());

                // prefs is assigned only here, and fetchFromLocalHolidays uses it, so that method
                // must only be called after this line. The bundled list is loaded only if it has
                // not been loaded before.
                prefs = MyApplication.getInstance().getSharedPreferences("myprefs", Context.MODE_PRIVATE);
                if(!prefs.getBoolean("got_local_data",false)){
                    fetchFromLocalHolidays();
                }


                e.printStackTrace();
            }
        } else {
            Log.e("KPsync","!fetchfromnetwork");

            try {
                ApiClient.getInstance(this).loadHolidaysOffline();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        try {
            //Mark the first sync as done once app data has been saved
            if (!PrefsHelper.getInstance(this).getBoolean("SYNC_DONE") &&
                    PrefsHelper.getInstance(this).getString("app_data_date_time").length() > 0) {

                PrefsHelper.getInstance(this).putBoolean("SYNC_DONE", true);
            }
        } catch (Exception e) {
            //ignored
        }
		/*
		 * If SYNC_BACKGROUND is true, 5 is set as the next step
		 */
        if (!isBackground) {
            tracker.setStep(4);
        } else {
            tracker.setStep(5);
        }
    }

    /**
     * Replaces every stored holiday row with the bundled raw resource. Parsing happens before
     * clear, so invalid JSON leaves the table unchanged and got_local_data unset.
     */
    private void fetchFromLocalHolidays() {

        HolidayDatabase database = new HolidayDatabase();
        database.open( MyApplication.getInstance());
        try {
            JSONArray array = new JSONArray(CalendarUtils.readRawResource(R.raw.holidays));
            Cursor cursor = database.queryAll();
            if (cursor.getCount() > 0) {
                database.clear();
            }
            cursor.close();
            database.insertAll(array);
            prefs.edit().putBoolean("got_local_data",true).apply();

        }
        catch (JSONException e) {
            Log.e("KPsync","fetchfromserver_catch "+e.getMessage());

            e.printStackTrace();
        }
        database.close();
    }
}

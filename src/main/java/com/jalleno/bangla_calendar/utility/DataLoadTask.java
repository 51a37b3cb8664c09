/*
 * Uses the application instance, not a screen, to open the database, then counts the holiday rows.
 * Only when the count is zero does it parse the bundled raw JSON, insert it and set the
 * "got_local_data" flag in "myprefs". The listener calls then follow in the order the class
 * comment gives.
 */
package com.jalleno.bangla_calendar.utility;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.database.HolidayDatabase;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Makes sure the holiday table has rows, loading the bundled list when it is empty, then tells the
 * listener: onDataLoaded on the worker thread, the row count and onLoadFinished on the UI thread.
 */
public class DataLoadTask extends AsyncTask<Void, Void, String> {

    public interface DataLoadListener {
        void onDataLoaded();

        void onLoadResult(String result);

        void onLoadFinished();
    }

    private DataLoadListener listener;

    public DataLoadTask(DataLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        MyApplication application = MyApplication.getInstance();
        HolidayDatabase database = new HolidayDatabase();
        database.open(application);
        Cursor cursor = database.queryAll();
        int count = cursor.getCount();
        cursor.close();
        // A table with any rows, for example from an earlier sync, is left untouched and its row
        // count is reported.
        if (count == 0) {
            try {
                JSONArray array = new JSONArray(CalendarUtils.readRawResource(R.raw.holidays));
                database.insertAll(array);
                // The reported count becomes the number of JSON entries just inserted.
                count = array.length();
                application.getSharedPreferences("myprefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("got_local_data", true).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs on the worker thread, so the listener must not touch views here.
        listener.onDataLoaded();
        // Sent as a string, such as "0" when the table stayed empty.
        return String.valueOf(count);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onLoadResult(result);
        listener.onLoadFinished();
    }
}

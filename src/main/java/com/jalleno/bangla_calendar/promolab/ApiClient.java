/*
 * Talks to two HTTP endpoints and keeps the local holiday table filled. getInstance hands out the
 * single shared client only while PromoManager.isConnected reports a network. registerInstall
 * posts the package name with a blocking OkHttp call and records success in the FIRST_RUN flag.
 * fetchHolidaysFromServer queues a Volley request, and a non-empty reply replaces every stored
 * holiday row. loadHolidaysOffline refills the table from the bundled raw holidays resource, and
 * the request's error path calls it when the table is empty.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.utility.CalendarUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.calendar.android.bengali_calendar.R;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to make the network requests to the server
 */
public class ApiClient {

    /**
     * Holds the application Context of the first successful getInstance call, so a service that
     * passes itself is not kept alive. The one request queue is made on the first holiday fetch.
     */
    private static ApiClient instance = null;
    public Context context = null;
    private RequestQueue requestQueue;

    public final OkHttpClient httpClient = new OkHttpClient();

    protected ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The connection check runs on every call, so even an existing instance is withheld when
     * offline and a plain Exception is thrown instead. The sync service relies on that throw to
     * take its fallback.
     */
    public static ApiClient getInstance(Context context) throws Exception {

        if (PromoManager.isConnected(context)) {
            if (instance == null) {
                instance = new ApiClient(context);
            }
            return instance;
        } else {
            throw new Exception("No network");
        }
    }


    /**
     * Does nothing once FIRST_RUN reads true. execute blocks the calling thread until the server
     * answers, so this must run off the main thread. Network and parse failures reach the caller
     * as IOException or JSONException.
     */
    public void registerInstall() throws IOException, JSONException {
        if (!PrefsHelper.getInstance(context).getBoolean("FIRST_RUN")) {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                    .build();

            String url = "http://api.install-tracker.example/api/new_install?package_name=" + context.getApplicationContext().getPackageName();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            okhttp3.Response response = httpClient.newBuilder().build().newCall(request).execute();  // run the request
            // The response is closed before throwing, because its body is never read on this path.
            // On success, string() below reads the body and closes it.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            JSONObject result = new JSONObject(response.body().string()); //decode the results
            // optBoolean gives false when "success" is missing or not a boolean, which leaves
            // FIRST_RUN false so the next call posts again. Inside this branch the flag read
            // false, so the toggle writes true.
            if (result != null && result.optBoolean("success")) {
                //toggle the first run flag once the server reports success
                PrefsHelper.getInstance(context).putBoolean("FIRST_RUN", !PrefsHelper.getInstance(context).getBoolean("FIRST_RUN"));

            }
        }
    }

    public void fetchHolidaysFromServer() {

        Log.e("KPsync","fetchfromserver");


        // This database is not closed here, because the listeners below still use it after the
        // method has returned.
        final HolidayDatabase database = new HolidayDatabase();
        database.open(context);

        final SharedPreferences prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);

        try {
            // Volley runs the request asynchronously, so this method returns before onResponse.
            // The catch covers only building and queueing. Network errors reach the error listener
            // only: stored rows stay as they were, and an empty table gets the bundled list.
            JsonArrayRequest request = new JsonArrayRequest("http://holiday-data.example/calendar/api",
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            // An empty array leaves the stored rows and the got_data flag
                            // untouched, while a non-empty one replaces all rows.
                            if (response.length() > 0) {
                                database.clear();
                                database.insertAll(response);
                                prefs.edit().putBoolean("got_data",true).apply();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Volley", error.toString());
                            Cursor cursor = database.queryAll();
                            if (cursor.getCount() == 0) {
                                loadHolidaysOffline();
                            }
                            cursor.close();
                        }
                    });
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(request);

        } catch (Exception e) {
            // Unlike the error listener, this fallback overwrites any stored rows with the bundled
            // list. The array is parsed before any row is cleared, so a bad resource leaves the
            // table as it was.
            try {
                JSONArray array = new JSONArray(CalendarUtils.readRawResource(R.raw.holidays));

                Cursor cursor = database.queryAll();
                if (cursor.getCount() > 0) {
                    database.clear();
                }
                cursor.close();
                database.insertAll(array);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    public void loadHolidaysOffline(){

            Log.e("KPsync","fetchDataoffline");


            HolidayDatabase database = new HolidayDatabase();
            database.open(context);
            try {
                // Parsing comes first, so a JSONException skips the clear and the old rows
                // survive. The database is closed on both paths.
                JSONArray array = new JSONArray(CalendarUtils.readRawResource(R.raw.holidays));

                Cursor cursor = database.queryAll();
                if (cursor.getCount() > 0) {
                    database.clear();
                }
                cursor.close();
                database.insertAll(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            database.close();


    }


}

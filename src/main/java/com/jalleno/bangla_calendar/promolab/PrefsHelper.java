/*
 * Reads and writes booleans and strings in the private "promolab" preferences file. Each
 * getInstance call builds a new helper over that same file instead of sharing one.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sync's own flags, in the "promolab" preferences file.
 */
public class PrefsHelper {

    private SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("promolab", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return prefs.getString(key, "");
    }
}

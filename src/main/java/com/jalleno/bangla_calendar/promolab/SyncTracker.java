/*
 * Stores an integer under "sync_step" in the same "promolab" file that PrefsHelper uses,
 * overwriting the previous value on each call.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;

/**
 * Records the sync's current step.
 */
public class SyncTracker {

    private Context context;

    public SyncTracker(Context context) {
        this.context = context;
    }

    public void setStep(int step) {
        // apply returns before the value reaches disk.
        context.getSharedPreferences("promolab", Context.MODE_PRIVATE).edit().putInt("sync_step", step).apply();
    }
}

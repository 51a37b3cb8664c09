/*
 * Answers the sync code's question of whether a network is available by delegating to
 * CalendarUtils.isNetworkAvailable.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;

import com.jalleno.bangla_calendar.utility.CalendarUtils;

public class PromoManager {

    public static boolean isConnected(Context context) {
        return CalendarUtils.isNetworkAvailable(context);
    }
}

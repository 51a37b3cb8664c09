/*
 * Builds a plain AdRequest, with no extra settings, for each ad load.
 */
package com.jalleno.bangla_calendar.ads;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}

package com.jalleno.bangla_calendar.utility;

/**
 * Told by InterstitialManager when an interstitial ad is ready.
 */
public interface DataLoadCallback {
    boolean showInterstitial();
}

/*
 * Keeps one screen's callback in a static field set by init. Each getInterstitialAd call creates a
 * new ad with the unit id from CalendarUtils and starts loading it at once. When it loads, the ad
 * calls the stored callback's showInterstitial.
 */
package com.jalleno.bangla_calendar.ads;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.jalleno.bangla_calendar.utility.CalendarUtils;
import com.jalleno.bangla_calendar.utility.DataLoadCallback;

/**
 * Loads the interstitial ad and tells the screen set by init when one is ready.
 */
public class InterstitialManager {

    /**
     * Static, so only the callback from the most recent init is told; until init runs it is null,
     * and a loaded ad notifies nobody.
     */
    private static DataLoadCallback callback;

    public static void init(Application application, DataLoadCallback dataLoadCallback) {
        callback = dataLoadCallback;
    }

    public static InterstitialAd getInterstitialAd(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(CalendarUtils.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The callback is read when the ad loads, not when it was created, so a later init
                // redirects ads that are still loading.
                if (callback != null) {
                    callback.showInterstitial();
                }
            }
        });
        // Loading begins before the caller gets the ad, so the caller must keep the returned
        // object to show it once the callback fires.
        interstitialAd.loadAd(AdRequestFactory.create());
        return interstitialAd;
    }
}

// Stand-in for Google Mobile Ads (AdMob): a paid ad service that is not available here.
// Listener for ad events; since no ad is ever served, it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}

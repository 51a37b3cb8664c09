// Stand-in for Google Mobile Ads (AdMob): a paid ad service that is not available here.
// Initialization does nothing; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}

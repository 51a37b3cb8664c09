// Stand-in for Google Mobile Ads (AdMob): a paid ad service that is not available here.
// An ad request carries nothing; no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

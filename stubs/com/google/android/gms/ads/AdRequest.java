// Stand-in for Google Mobile Ads (play-services-ads is not served): there is no ad service here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Builds an empty request; the library's Builder also collects options such as keywords
         * before building.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

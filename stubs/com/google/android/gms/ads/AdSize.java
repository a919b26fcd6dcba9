// Stand-in for Google Mobile Ads (play-services-ads is not served): there is no ad service here.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Here it has no width or height; the library's SMART_BANNER spans the screen width.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}

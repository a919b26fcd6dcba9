// Stand-in for Google Mobile Ads (play-services-ads is not served): an empty banner view. There is
// no ad service here, so a requested ad never arrives.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here; the library's AdView is a ViewGroup that holds the ad it loads.
 */
public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Only sets a flag: no request goes out and nothing is drawn, so isLoading stays true until
     * destroy, whereas the library clears it once the ad loads or fails.
     */
    public void loadAd(AdRequest request) {
        loading = true;
    }

    public void destroy() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }
}

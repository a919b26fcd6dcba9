/*
 * Start-up step that prepares both interstitials from saved settings and then hands over to the
 * downloads list. The AdMob and the Audience Network ad take the same unit from
 * "interstitialmain", but only the network named by "interstitial" is loaded; any other value
 * loads neither. The static fields outlive this activity, which finishes at once, so later screens
 * reach the ads through them. requestNewInterstitial and checkfbAd need onCreate to have run
 * first, since prf and mInterstitialAdr are null until then.
 */
package telveren.videodownloader.freehdvideoplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import telveren.videodownloader.freehdvideoplayer.rcloud.DownloadsActivity;

public class ClassFirstActivity extends AppCompatActivity {

    // The interstitials shared by the app's screens, created here when the app starts.
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAdr;
    public static InterstitialAd interstitialAd;
    private static PrefManager prf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudienceNetworkAds.initialize(this);
        prf = new PrefManager(getApplicationContext());

        mInterstitialAdr = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitialAdr.setAdUnitId(prf.getString("interstitialmain"));
        interstitialAd = new InterstitialAd(getApplicationContext(), prf.getString("interstitialmain"));
        if (prf.getString("interstitial").equalsIgnoreCase("admob")) {
            requestNewInterstitial();
        } else if (prf.getString("interstitial").equalsIgnoreCase("fb")) {
            interstitialAd.loadAd();
        }

        startActivity(new Intent(this, DownloadsActivity.class));
        finish();
    }

    public static void requestNewInterstitial() {
        mInterstitialAdr.loadAd(new AdRequest.Builder().build());
    }

    /**
     * An interstitial may be shown only to users who have not subscribed, as with the banners.
     */
    public static boolean checkfbAd() {
        return prf.getString("SUBSCRIBED").equals("FALSE");
    }
}

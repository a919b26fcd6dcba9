/*
 * Shows one downloaded file, picked by index from arrays passed in the launching Intent, and
 * offers play, share and delete actions for it. onCreate reads the "position", "filepath" and
 * "filename" extras, builds the download-directory path, and sets the title and the visibility of
 * the play controls from the file extension. It then wires the click listeners, loads the preview
 * with Glide, and may add a Facebook banner. Play and share both pass through the same
 * interstitial gate: depending on the "interstitial" preference, a loaded AdMob or Facebook
 * interstitial is shown first and the action starts when it closes, while the other branches start
 * the action at once. Banner and interstitial choices, ad unit ids and the subscription flag all
 * come from PrefManager strings.
 */
package telveren.videodownloader.freehdvideoplayer.rcloud;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;
import com.like.LikeButton;

import telveren.videodownloader.freehdvideoplayer.ClassFirstActivity;
import telveren.videodownloader.freehdvideoplayer.ClassSplashActivity;
import telveren.videodownloader.freehdvideoplayer.PrefManager;
import telveren.videodownloader.freehdvideoplayer.R;

import java.io.File;

/**
 * Single-file viewer screen; its state is the views found in onCreate plus the banner objects that
 * onDestroy releases.
 */
public class ViewImageActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares one PrefManager. Each onCreate replaces it, and the click
     * listeners and loadAdView read it later.
     */
    private static PrefManager prf;
    private ActionBar actionBar;
    private Toolbar mToolbar;
    private com.google.android.gms.ads.AdRequest adRequest;
    private com.google.android.gms.ads.AdView mAdView;
    private AdView bannerAdView;
    private LinearLayout bannerAdContainer;
    /**
     * Application context, used for the PrefManager; Glide below also takes the application
     * context, so its request is not tied to this activity's lifecycle.
     */
    private Context context;
    ImageView imageview;
    LikeButton like_button_share;
    LikeButton like_button_remove;
    LikeButton like_button_play;
    RelativeLayout ripple_view_wallpaper_fav;
    TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_view);

        // The Audience Network SDK is initialised before loadAdView builds any Facebook AdView.
        AudienceNetworkAds.initialize(this);

        context = getApplicationContext();

        prf = new PrefManager(context);


        //Ad Initialize

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        actionBar = getSupportActionBar();
        // The toolbar title is hidden because titleText shows the file name instead.
        actionBar.setDisplayShowTitleEnabled(false);

        bannerAdContainer = findViewById(R.id.bannerContainer);

        // The request is built when either placement uses AdMob. The banner at the load call only
        // runs when "banner" is "admob", so adRequest is never null there.
        if (prf.getString("banner").equalsIgnoreCase("admob") ||
                prf.getString("interstitial").equalsIgnoreCase("admob")) {
            adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        }


        // The AdMob banner needs all three conditions: "rd" contains "1" (so "10" or "21" also
        // pass), ClassSplashActivity.rajan equals 1, and "banner" is "admob".
        if (prf.getString("rd").contains("1")) {
            if (ClassSplashActivity.rajan == 1) {
                if (prf.getString("banner").equalsIgnoreCase("admob")) {
                    mAdView = new com.google.android.gms.ads.AdView(ViewImageActivity.this);
                    mAdView.setAdSize(AdSize.SMART_BANNER);
                    mAdView.setAdUnitId(prf.getString("bannermain"));
                    bannerAdContainer.addView(mAdView);
                    // The banner view is attached either way, but it loads only when "SUBSCRIBED"
                    // is exactly "FALSE". This check is case-sensitive, unlike the
                    // equalsIgnoreCase checks around it.
                    if (prf.getString("SUBSCRIBED").equals("FALSE")) {
                        mAdView.loadAd(adRequest);
                    }
                }
            }
        }
        //Ad End

        Intent intent = getIntent();
        // The Intent must carry extras, and both arrays must hold at least position + 1 entries.
        // Otherwise onCreate throws before any view is wired.
        final int position = intent.getExtras().getInt("position");
        // filePaths feeds only the Glide preview. Play, share and delete rebuild the path from
        // fileNames and the downloads directory.
        String[] filePaths = intent.getStringArrayExtra("filepath");
        final String[] fileNames = intent.getStringArrayExtra("filename");
        // Joins the external storage root, a separator, Environment.DIRECTORY_DOWNLOADS,
        // DownloadHelper.DIRECTORY_NAME and a trailing separator. No separator is added between
        // the last two, so any needed slash must come from DIRECTORY_NAME itself.
        final String externalDirectoryPath =
                Environment.getExternalStorageDirectory() + File.separator +
                        Environment.DIRECTORY_DOWNLOADS + DownloadHelper.DIRECTORY_NAME + File.separator;


        titleText = findViewById(R.id.txt_titleweb);
        titleText.setText(fileNames[position]);

        ImageView playbutton = findViewById(R.id.iv_img_bt_play);

        String fileName = fileNames[position];
        // The test is case-insensitive. "Clip.PNG" counts as an image and hides the play button,
        // while ".jpeg", ".gif" or ".mp4" leave it visible.
        if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".png")) {
            playbutton.setVisibility(View.GONE);
        } else {
            playbutton.setVisibility(View.VISIBLE);
        }
        // Builds a VideoPlayerActivity intent carrying the full file path as "uri" and "offline"
        // as "mode", then sends it through the interstitial gate.
        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    final Intent intent = new Intent(ViewImageActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("uri", externalDirectoryPath + fileNames[position]);
                    intent.putExtra("mode", "offline");

                    // In the AdMob branch the ad is shown only when checkfbAd() returns true and
                    // the shared interstitial is loaded. The listener installed after show()
                    // starts the player when the ad closes.
                    if (prf.getString("interstitial").equalsIgnoreCase("admob")) {
                        try {
                            if (ClassFirstActivity.checkfbAd()) {
                                if (ClassFirstActivity.mInterstitialAdr.isLoaded()) {
                                    ClassFirstActivity.mInterstitialAdr.show();

                                    ClassFirstActivity.mInterstitialAdr.setAdListener(new com.google.android.gms.ads.AdListener(){
                                        public void onAdClosed(){
                                            // Asks for a fresh interstitial before launching the
                                            // player, so the next gated action can find one
                                            // loaded.
                                            ClassFirstActivity.requestNewInterstitial();
                                            startActivity(intent);
                                        }

                                        public void onAdFailedToLoad(int error){

                                        }

                                        public void onAdLeftApplication(){

                                        }

                                        public void onAdLoaded(){

                                        }

                                        public void onAdOpened(){

                                        }
                                    });
                                }else {
                                    // No loaded AdMob interstitial, so the player starts
                                    // immediately.
                                    startActivity(intent);
                                }
                            }else {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (prf.getString("interstitial").equalsIgnoreCase("fb")) {
                        if (ClassFirstActivity.interstitialAd.isAdLoaded()) {
                            if (ClassFirstActivity.checkfbAd()) {
                                ClassFirstActivity.interstitialAd.show();

                                ClassFirstActivity.interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Reloads the shared Facebook interstitial that was just
                                        // used up, then opens the player.
                                        ClassFirstActivity.interstitialAd.loadAd();
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(final Ad ad) {
                                        // Fires for the reload requested on dismissal. It only
                                        // logs, and only when the loaded ad is the shared
                                        // instance.
                                        if (ad == ClassFirstActivity.interstitialAd) {
                                            System.out.println("Alex_interstrialAd loaded. Click show to present!");
                                        }

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        // Any other "interstitial" value, including an empty one, starts the
                        // player with no ad.
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Catches failures from intent building or the Facebook branch, so the click
                    // then does nothing.
                    e.printStackTrace();
                }
            }
        });

        imageview = findViewById(R.id.ivSingleImage);
        like_button_share = findViewById(R.id.like_botton_share);
        like_button_remove = findViewById(R.id.like_botton_remove);
        like_button_play = findViewById(R.id.like_botton_play);
        ripple_view_wallpaper_fav = findViewById(R.id.ripple_view_wallpaper_fav);

        // The second play control follows the same extension rule as the play button above.
        if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".png")) {
            ripple_view_wallpaper_fav.setVisibility(View.GONE);
        } else {
            ripple_view_wallpaper_fav.setVisibility(View.VISIBLE);
        }

        // Repeats the play button's flow exactly, so any change to the gate or the extras must be
        // made in both listeners.
        like_button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Intent intent = new Intent(ViewImageActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("uri", externalDirectoryPath + fileNames[position]);
                    intent.putExtra("mode", "offline");

                    if (prf.getString("interstitial").equalsIgnoreCase("admob")) {
                        try {
                            if (ClassFirstActivity.checkfbAd()) {
                                if (ClassFirstActivity.mInterstitialAdr.isLoaded()) {
                                    ClassFirstActivity.mInterstitialAdr.show();

                                    ClassFirstActivity.mInterstitialAdr.setAdListener(new com.google.android.gms.ads.AdListener(){
                                        public void onAdClosed(){
                                            ClassFirstActivity.requestNewInterstitial();
                                            startActivity(intent);
                                        }

                                        public void onAdFailedToLoad(int error){

                                        }

                                        public void onAdLeftApplication(){

                                        }

                                        public void onAdLoaded(){

                                        }

                                        public void onAdOpened(){

                                        }
                                    });
                                }else {
                                    startActivity(intent);
                                }
                            }else {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (prf.getString("interstitial").equalsIgnoreCase("fb")) {
                        if (ClassFirstActivity.interstitialAd.isAdLoaded()) {
                            if (ClassFirstActivity.checkfbAd()) {
                                ClassFirstActivity.interstitialAd.show();

                                ClassFirstActivity.interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        ClassFirstActivity.interstitialAd.loadAd();
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(final Ad ad) {
                                        if (ad == ClassFirstActivity.interstitialAd) {
                                            System.out.println("Alex_interstrialAd loaded. Click show to present!");
                                        }

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        like_button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sharing runs only when WRITE_EXTERNAL_STORAGE is already granted. The
                    // permission is not requested here, so without it the click does nothing.
                    if (ContextCompat.checkSelfPermission(ViewImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        File file = new File(externalDirectoryPath + fileNames[position]);
                        // The media-scanner request runs asynchronously, and shareFile is called
                        // without waiting for it to finish.
                        scanFile(file.getAbsolutePath());
                        shareFile(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        like_button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Deletion is gated on the same already-granted storage permission as sharing.
                    if (ContextCompat.checkSelfPermission(ViewImageActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        final File file = new File(externalDirectoryPath + fileNames[position]);
                        // The authority is the package name plus ".provider". getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths, and the catch below absorbs it.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        // Deletes through the ContentResolver using the content URI. The returned
                        // row count is ignored, so the navigation and toast below run whenever
                        // delete returns without throwing.
                        getContentResolver().delete(uri, null, null);
                        Intent downloadsIntent = new Intent(ViewImageActivity.this, DownloadsActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the task, so Back cannot return
                        // to this viewer for the file just removed.
                        downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        downloadsIntent.putExtra("position", 1);
                        startActivity(downloadsIntent);
                        // The toast uses the base context because the activity is being replaced
                        // by the cleared task.
                        Toast.makeText(ViewImageActivity.this.getBaseContext(), "Deleted successfully", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Loads the preview from the filePaths entry as a file URI, using Glide's
        // DrawableRequestBuilder API.
        DrawableRequestBuilder<Uri> requestBuilder =
                Glide.with(getApplicationContext())
                        .load(Uri.fromFile(new File(filePaths[position])));
        // The placeholder drawable is shown until decoding completes.
        requestBuilder.placeholder(R.drawable.icloadinggclass);

        requestBuilder.fitCenter();
        // Together with fitCenter, this keeps the aspect ratio inside a 575 by 1024 box. For
        // example, a 1080 by 1920 source scales by min(575/1080, 1024/1920), about 0.532, giving
        // roughly 575 by 1022.
        requestBuilder.override(575, 1024);
        // RESULT caches the resized, transformed image rather than the source, so reopening the
        // same file reuses the bounded bitmap.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
        requestBuilder.into(imageview);

        try {
            // The Facebook banner depends only on the "banner" preference, without the "rd" and
            // rajan checks that the AdMob banner needs.
            if (prf.getString("banner").equalsIgnoreCase("fb")) {
                loadAdView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Releases the Facebook and AdMob banners before the activity is torn down. Nulling the
        // Facebook field keeps loadAdView and a repeated destroy from touching it again.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Replaces the Facebook banner: destroys any earlier instance, builds a 50-tall banner with
     * the "bannermain" unit id, adds it to the container and attaches a listener. It requests an
     * ad only for unsubscribed users.
     */
    private void loadAdView() {
        // Destroys the previous banner before the field is overwritten, so only the newest
        // instance is held for onDestroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        // The "bannermain" key also holds the AdMob unit id. Which network reads it depends on the
        // "banner" preference.
        bannerAdView = new AdView(this, prf.getString("bannermain"), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The identity check limits logging to the banner currently held in the field.
                if (ad == bannerAdView) {
                    System.out.println("Alex_bannermain_Ad failed to load: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is made visible only once an ad has arrived; its starting
                // visibility comes from the layout.
                bannerAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Same exact-match "FALSE" subscription check as the AdMob banner; subscribed users keep
        // an attached banner that never loads.
        if (prf.getString("SUBSCRIBED").equals("FALSE")) {
            bannerAdView.loadAd();
        }
    }

    /**
     * Asks the media scanner to index one path. The completion callback is empty, so callers never
     * learn when or whether scanning finished.
     */
    private void scanFile(String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{filePath},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Sends the file through ACTION_SEND, wrapped in a chooser. When the file does not exist,
     * nothing happens and no message is shown.
     */
    private void shareFile(String filePath) {
        Intent share = new Intent(Intent.ACTION_SEND);

        File file = new File(filePath);
        if (file.exists()) {

            // The same extension rule as the preview: ".jpg" and ".png" are images, the rest videos.
            share.setType(filePath.toLowerCase().endsWith(".jpg")
                    || filePath.toLowerCase().endsWith(".png") ? "image/*" : "video/*");
            // Uses the same ".provider" authority as the delete path, so both actions depend on
            // the same provider configuration.
            Uri uri = FileProvider.getUriForFile(ViewImageActivity.this,
                    getApplicationContext().getPackageName() + ".provider", file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The same interstitial gate as the play buttons, with the share chooser as the action
            // that runs after the ad.
            if (prf.getString("interstitial").equalsIgnoreCase("admob")) {
                try {
                    if (ClassFirstActivity.checkfbAd()) {
                        if (ClassFirstActivity.mInterstitialAdr.isLoaded()) {
                            ClassFirstActivity.mInterstitialAdr.show();

                            ClassFirstActivity.mInterstitialAdr.setAdListener(new com.google.android.gms.ads.AdListener(){
                                public void onAdClosed(){
                                    ClassFirstActivity.requestNewInterstitial();
                                    // Once the AdMob ad closes, the chooser opens after a new
                                    // interstitial is requested.
                                    startActivity(Intent.createChooser(share, "Share File"));
                                }

                                public void onAdFailedToLoad(int error){

                                }

                                public void onAdLeftApplication(){

                                }

                                public void onAdLoaded(){

                                }

                                public void onAdOpened(){

                                }
                            });
                        }else{
                            startActivity(Intent.createChooser(share, "Share File"));
                        }
                    }else{
                        startActivity(Intent.createChooser(share, "Share File"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (prf.getString("interstitial").equalsIgnoreCase("fb")) {
                if (ClassFirstActivity.interstitialAd.isAdLoaded()) {
                    if (ClassFirstActivity.checkfbAd()) {
                        ClassFirstActivity.interstitialAd.show();

                        ClassFirstActivity.interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                ClassFirstActivity.interstitialAd.loadAd();
                                // After Facebook dismissal, the interstitial is reloaded first and
                                // then the chooser opens.
                                startActivity(Intent.createChooser(share, "Share File"));
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(final Ad ad) {
                                if (ad == ClassFirstActivity.interstitialAd) {
                                    System.out.println("Alex_interstrialAd loaded. Click show to present!");
                                }

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    }else{
                        startActivity(Intent.createChooser(share, "Share File"));
                    }
                }else{
                    startActivity(Intent.createChooser(share, "Share File"));
                }
            }else {
                // Any other "interstitial" value opens the chooser with no ad.
                startActivity(Intent.createChooser(share, "Share File"));
            }


        }
    }

    /**
     * Defers entirely to the default back handling, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

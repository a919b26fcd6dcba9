/*
 * Robolectric tests that launch the app as the system would and follow each started activity from
 * the launcher through the downloads list into ViewImageActivity and the player. Each test starts
 * with a downloads folder holding exactly a small a.mp4 and a 1080x1920 B.PNG, with storage
 * permission granted. Settings are written straight into the preferences file before a screen
 * opens, since screens read them while being created. open(name) rebuilds the whole launch path
 * and taps the named row every time it is called.
 */
package telveren.videodownloader.freehdvideoplayer.rcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import telveren.videodownloader.freehdvideoplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    // FileProvider keeps its roots for the life of the class loader, as external storage does on
    // a device, so every test uses the same folder for it.
    private static File storage;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted by default; the tests about denial revoke it themselves.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_DOWNLOADS + DownloadHelper.DIRECTORY_NAME);
        dir.mkdirs();
        // Earlier tests may leave or remove files, so the folder is emptied to make the two files
        // below its only entries.
        for (File old : dir.listFiles()) {
            assertTrue(old.delete());
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.mp4"))) {
            // A few bytes are enough for a file that the list shows and the player is pointed at.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // A real PNG, so the viewer can decode a preview; the uppercase name also exercises the
        // sort order.
        ImageIO.write(new BufferedImage(1080, 1920, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "B.PNG"));
    }

    private void setting(String key, String value) {
        // commit writes synchronously, so the next activity created reads the new value.
        app.getSharedPreferences("freehdvideoplayer", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Runs the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Works only for intents that name their component, as the launcher intent and the app's
        // screen-to-screen intents do.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so onCreate and onResume
        // side effects have happened before it is returned.
        return Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
    }

    private static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started intent is followed
        // once.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the app from its launcher and follows it to the downloads list. */
    private DownloadsActivity startApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Three starts: the launcher activity, the ClassFirstActivity it starts, then the
        // DownloadsActivity that one starts.
        return (DownloadsActivity) follow(follow(start(launch)));
    }

    private static ListView list(Activity downloads) {
        // DownloadsActivity sets a bare ListView as its content, so it is the content root's only
        // child.
        return (ListView) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getAdapter().getItem(i);
        }
        return names;
    }

    private ViewImageActivity open(String name) throws Exception {
        DownloadsActivity downloads = startApp();
        ListView list = list(downloads);
        // Looked up by name so the tests don't depend on the sort order.
        int position = Arrays.asList(names(list)).indexOf(name);
        // Calls the click listener directly; the listener reads only the position, so no row view
        // is needed.
        list.performItemClick(null, position, position);
        return (ViewImageActivity) follow(downloads);
    }

    @Test
    public void launcherListsDownloadsAndShowsTappedFile() throws Exception {
        // Denied before launch so DownloadsActivity takes the request path.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadsActivity downloads = startApp();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(downloads).getLastRequestedPermission().requestedPermissions[0]);
        // showFiles has not run, so no adapter is set yet.
        assertNull(list(downloads).getAdapter());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replays onResume as when the permission dialog closes; this time the list is filled.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(downloads);
        // Uppercase sorts before lowercase, so B.PNG comes first.
        assertEquals(Arrays.asList("B.PNG", "a.mp4"), Arrays.asList(names(list(downloads))));

        ViewImageActivity video = open("a.mp4");
        assertEquals("a.mp4", ((TextView) video.findViewById(R.id.txt_titleweb)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_img_bt_play).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ripple_view_wallpaper_fav).getVisibility());

        ViewImageActivity picture = open("B.PNG");
        assertEquals("B.PNG", ((TextView) picture.findViewById(R.id.txt_titleweb)).getText().toString());
        assertEquals(View.GONE, picture.findViewById(R.id.iv_img_bt_play).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.ripple_view_wallpaper_fav).getVisibility());
        ImageView preview = picture.findViewById(R.id.ivSingleImage);
        // The preview arrives asynchronously; this polls for up to 100 × 50 ms, about five
        // seconds, idling the main looper each time so a posted result can be delivered.
        for (int i = 0; i < 100 && preview.getDrawable().getIntrinsicWidth() != 575; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Drawable drawable = preview.getDrawable();
        assertEquals(575, drawable.getIntrinsicWidth());
        assertEquals(1022, drawable.getIntrinsicHeight());
    }

    @Test
    public void bothPlayButtonsPlayTheFileWhateverTheInterstitialSetting() throws Exception {
        // Not subscribed, so interstitials are allowed; each click is still expected to reach the
        // player although the InterstitialAd here never reports loaded.
        setting("SUBSCRIBED", "FALSE");
        // "" stands for a network never chosen; all three settings must lead to the player.
        for (String interstitial : new String[]{"", "admob", "fb"}) {
            setting("interstitial", interstitial);
            // Both play controls are tried for each setting, so the app is launched six times.
            for (int button : new int[]{R.id.iv_img_bt_play, R.id.like_botton_play}) {
                ViewImageActivity viewer = open("a.mp4");
                viewer.findViewById(button).performClick();
                VideoPlayerActivity player = (VideoPlayerActivity) follow(viewer);
                // The path is dir plus the name, matching the absolute path that DownloadsActivity
                // passes along.
                assertEquals(dir + "/a.mp4", player.getIntent().getStringExtra("uri"));
                assertEquals("offline", player.getIntent().getStringExtra("mode"));
                VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(dir + "/a.mp4", shadowOf(videoView).getVideoPath());
                // START means start() was called on the view.
                assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
            }
        }
    }

    @Test
    public void shareOpensChooserOnlyWithPermissionAndAnExistingFile() throws Exception {
        for (String interstitial : new String[]{"", "admob", "fb"}) {
            setting("interstitial", interstitial);
            ViewImageActivity viewer = open("a.mp4");
            viewer.findViewById(R.id.like_botton_share).performClick();
            // The shared file is first handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dir + "/a.mp4"));
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share File", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("video/*", share.getType());
            // The URI gives the path below the external storage root under the external_files
            // name, not the absolute path.
            assertEquals(Uri.parse("content://telveren.videodownloader.freehdvideoplayer.provider/external_files/"
                            + Environment.DIRECTORY_DOWNLOADS + DownloadHelper.DIRECTORY_NAME + "/a.mp4"),
                    share.getParcelableExtra(Intent.EXTRA_STREAM));
            // The read grant lets the chosen app open the content URI.
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        ViewImageActivity picture = open("B.PNG");
        picture.findViewById(R.id.like_botton_share).performClick();
        Intent chooser = shadowOf(picture).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        ViewImageActivity viewer = open("a.mp4");
        // Deleting after the viewer is open checks that share looks at the file again at click
        // time.
        assertTrue(new File(dir, "a.mp4").delete());
        viewer.findViewById(R.id.like_botton_share).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Earlier clicks left scanned paths; clearing them shows that the denied click scans
        // nothing.
        ShadowMediaScannerConnection.reset();
        viewer.findViewById(R.id.like_botton_share).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void deleteRemovesTheFileOnlyWithPermission() throws Exception {
        ViewImageActivity viewer = open("a.mp4");
        // Revoked after opening, so only the click itself meets the missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.like_botton_remove).performClick();
        assertTrue(new File(dir, "a.mp4").exists());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.like_botton_remove).performClick();
        assertFalse(new File(dir, "a.mp4").exists());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // peek leaves the intent in place, so follow can still start it below.
        Intent back = shadowOf(viewer).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        // 1 is a.mp4's place in the sorted list; the default 0 would not show that a position was
        // sent.
        assertEquals(1, back.getIntExtra("position", 0));
        // Following rebuilds the list, which now holds only the other file.
        assertEquals(Arrays.asList("B.PNG"), Arrays.asList(names(list(follow(viewer)))));
    }

    @Test
    public void bannerContainerHoldsTheBannerThatTheSettingsChoose() throws Exception {
        // With rd "1", banner "admob" and no subscription, the container should get a smart AdMob
        // banner for the "bannermain" unit with a load requested.
        setting("rd", "1");
        setting("banner", "admob");
        setting("bannermain", "banner-unit");
        setting("SUBSCRIBED", "FALSE");
        AdView admob = (AdView) ((ViewGroup) open("a.mp4").findViewById(R.id.bannerContainer)).getChildAt(0);
        assertEquals(AdSize.SMART_BANNER, admob.getAdSize());
        assertEquals("banner-unit", admob.getAdUnitId());
        // isLoading here is set by loadAd and cleared only by destroy.
        assertTrue(admob.isLoading());

        setting("SUBSCRIBED", "TRUE");
        admob = (AdView) ((ViewGroup) open("a.mp4").findViewById(R.id.bannerContainer)).getChildAt(0);
        // Subscribed users still get the view, but no load is requested.
        assertFalse(admob.isLoading());

        setting("rd", "0");
        // With rd "0" and banner still "admob", no banner is added.
        assertEquals(0, ((ViewGroup) open("a.mp4").findViewById(R.id.bannerContainer)).getChildCount());

        // "fb" adds an Audience Network view even with rd "0".
        setting("banner", "fb");
        ViewGroup banner = open("a.mp4").findViewById(R.id.bannerContainer);
        assertEquals(1, banner.getChildCount());
        // The Audience Network SDK can't load its ad engine here, so the view is all there is to see.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}

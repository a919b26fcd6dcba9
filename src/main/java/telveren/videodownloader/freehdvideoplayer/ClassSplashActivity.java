/*
 * Launcher entry that records the launch in rajan and forwards to ClassFirstActivity, finishing
 * itself so Back from later screens never returns here.
 */
package telveren.videodownloader.freehdvideoplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ClassSplashActivity extends AppCompatActivity {

    // 1 once the app has started through this launcher; the AdMob banner is shown only then.
    public static int rajan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rajan = 1;
        startActivity(new Intent(this, ClassFirstActivity.class));
        finish();
    }
}

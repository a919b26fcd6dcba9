/*
 * Plays the file whose path arrives in the "uri" extra, in a VideoView that fills the screen,
 * starting playback as soon as the activity is created.
 */
package telveren.videodownloader.freehdvideoplayer.rcloud;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("uri"));
        videoView.start();
    }
}

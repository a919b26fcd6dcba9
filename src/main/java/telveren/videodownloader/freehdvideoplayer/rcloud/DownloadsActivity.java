/*
 * Lists the files in the app's downloads folder and opens the tapped one in ViewImageActivity.
 * onCreate only shows an empty ListView and asks for storage permission if it is missing. The list
 * itself is filled in onResume, so it appears once the permission dialog closes and is rebuilt
 * whenever the screen comes back, for example after a file is deleted.
 */
package telveren.videodownloader.freehdvideoplayer.rcloud;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Arrays;

public class DownloadsActivity extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // Share and delete in ViewImageActivity act only with this permission, and only this
        // screen asks for it.
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is listed without permission, so the list keeps no adapter until a resume finds
        // the permission granted.
        if (hasStoragePermission()) {
            showFiles();
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void showFiles() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_DOWNLOADS + DownloadHelper.DIRECTORY_NAME);
        File[] files = dir.listFiles(File::isFile);
        // listFiles gives null when the folder is missing or unreadable; the empty array then
        // yields an empty list rather than a crash.
        if (files == null) {
            files = new File[0];
        }
        // Files sort by path with String ordering, so uppercase names come first: B.PNG before
        // a.mp4.
        Arrays.sort(files);
        // The two arrays share indexes, so a click position names both the path and the name of
        // one file.
        final String[] filePaths = new String[files.length];
        final String[] fileNames = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
            fileNames[i] = files[i].getName();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fileNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DownloadsActivity.this, ViewImageActivity.class);
                // The viewer gets the whole list plus the tapped position, not just one file.
                intent.putExtra("position", position);
                intent.putExtra("filepath", filePaths);
                intent.putExtra("filename", fileNames);
                startActivity(intent);
            }
        });
    }
}

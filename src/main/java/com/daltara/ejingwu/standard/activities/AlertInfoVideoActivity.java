/*
 * Plays a video whose address arrives in the "url" intent extra, on a screen with a title bar
 * whose left arrow closes it. onCreate inflates the layout and reads the extra into videoUrl
 * before setupViews runs, because setupViews reads that field to choose the playback source.
 * Playback uses a local file path when CommonUtils returns one for the URL, and otherwise streams
 * the URL itself.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AlertInfoVideoActivity extends BaseActivity {

    /**
     * Holds the "url" extra. It is null when the launching intent did not supply it.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_info_video);

        readUrlFromIntent();
        setupViews();
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("url");
    }

    private void setupViews() {
        TitleLayout titleLayout = findViewById(R.id.callpolice_play_video);
        titleLayout.setTitle(getString(R.string.report_video), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertInfoVideoActivity.this.finish();
            }
        });

        VideoView videoView = findViewById(R.id.alert_info_video);
        // Prefer a locally cached copy of the video, fall back to streaming the URL
        String videoLocalPath = CommonUtils.getPathFromLocal(this, videoUrl);
        // A null or empty local path means no local copy was found, so the else branch passes the
        // raw address to Uri.parse.
        if (videoLocalPath != null && !TextUtils.isEmpty(videoLocalPath)) {
            videoView.setVideoPath(videoLocalPath);
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        // The controller gives the user play, pause and seek controls over the same VideoView that
        // is started next.
        videoView.setMediaController(new MediaController(this));
        videoView.start();
        videoView.requestFocus();
    }
}

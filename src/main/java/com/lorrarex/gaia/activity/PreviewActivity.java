/*
 * Plays a looping preview of the video file named by the "video_file_path" extra and forwards the
 * same path to EditCenterActivity. Playback follows the activity: it starts on each resume and
 * pauses on each pause.
 */
package com.lorrarex.gaia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.lorrarex.gaia.R;

/**
 * Plays the cut video over and over; next opens the edit center with it.
 */
public class PreviewActivity extends BaseActivity {

    private String videoPath;
    private VideoView videoView;

    /**
     * Only builds the intent; the caller decides how to start it.
     */
    public static Intent previewVideoContentIntent(Activity activity, String videoPath) {
        return new Intent(activity, PreviewActivity.class).putExtra("video_file_path", videoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        videoPath = getIntent().getStringExtra("video_file_path");
        videoView = (VideoView) findViewById(R.id.preview_video_view);
        // Looping is set on the MediaPlayer passed to the prepared callback.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        videoView.setVideoPath(videoPath);
        findViewById(R.id.next).setOnClickListener(view -> {
            startActivity(new Intent(this, EditCenterActivity.class).putExtra("video_file_path", videoPath));
            // Finishing here removes the preview, so going back from the edit center skips it.
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so start always follows setVideoPath.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}

/*
 * Shows a SeekBar over a strip of eight video frames. setVideoPath clears the strip, then decodes
 * frames on the ThreadPool and posts each bitmap to the main looper, where addThumbnail appends it
 * as an equal-width ImageView; the seek methods forward straight to the SeekBar found in initView.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.video.VideoUtils;

/**
 * A seek bar over a strip of the video's thumbnails.
 */
public class ThumbnailsSeekView extends RelativeLayout {

    private static final int THUMBNAIL_COUNT = 8;

    private LinearLayout thumbnailsContent;

    private SeekBar seekBar;

    public ThumbnailsSeekView(Context context) {
        super(context);
        initView();
    }

    public ThumbnailsSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThumbnailsSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from every constructor, so thumbnailsContent and seekBar are set before any public
     * method uses them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.thumbnails_seek_bar, this, true);
        thumbnailsContent = ButterKnife.findById(this, R.id.thumbnails_content);
        seekBar = ButterKnife.findById(this, R.id.thumbnails_edit_video_seek_bar);
    }

    /**
     * Fills the strip with frames taken evenly over the video, off the main thread.
     */
    public void setVideoPath(final String videoPath) {
        thumbnailsContent.removeAllViews();
        ThreadPool.execute(() -> {
            int durationMs = VideoUtils.getVideoDurationMs(videoPath);
            // Views may only be touched on the main thread, so each frame goes back through a
            // main-looper handler; posts run in order, keeping thumbnails left to right.
            Handler handler = new Handler(Looper.getMainLooper());
            for (int i = 0; i < THUMBNAIL_COUNT; i++) {
                // Frame i is at i/8 of the duration, and durationMs * 1000 gives microseconds: a
                // 10,000 ms video yields 0, 1,250,000 up to 8,750,000, so the last frame is 7/8
                // in, never at the end. The long cast stops durationMs * 1000 * 7 overflowing int
                // beyond about 306,000 ms.
                final Bitmap frame = VideoUtils.getFrameAtTime(videoPath, (long) durationMs * 1000 * i / THUMBNAIL_COUNT,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                handler.post(() -> addThumbnail(frame));
            }
        });
    }

    private void addThumbnail(Bitmap frame) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(frame);
        thumbnailsContent.addView(imageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}

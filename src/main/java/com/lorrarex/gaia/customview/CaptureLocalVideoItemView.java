/*
 * Shows one local video as a square thumbnail tile that opens the video cutter when tapped. Each
 * constructor inflates the item layout into itself, binds thumbnail and sizes it. setView then
 * picks the image: the video's URL if it has one, else a cached JPEG in the thumbnail folder, else
 * a fixed placeholder while a pool thread renders that JPEG. The rendered image is posted back to
 * the main thread, where the view's tag decides whether it still applies.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.CutVideoActivity;
import com.lorrarex.gaia.api.response.VideoInfo;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.VideoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 本地视频选择自定义Item View
 */
public class CaptureLocalVideoItemView extends RelativeLayout {
    SimpleDraweeView thumbnail;

    /**
     * Shared by every item view; setView overwrites it and reads it only within the same call.
     */
    private static String[] pathSegments;

    public CaptureLocalVideoItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.inject(this, inflater.inflate(R.layout.capture_local_video_itemview, this, true));

        // Each side is half the screen width minus 20, and 10 px margins go all round, so each
        // tile is exactly half the screen wide: on a 1080 px screen, a 520 px image sits in a 540
        // px tile.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth() / 2 - 20, SystemUtils.getScreenWidth() / 2 - 20);
        params.bottomMargin = 10;
        params.topMargin = 10;
        params.leftMargin = 10;
        params.rightMargin = 10;
        thumbnail.setLayoutParams(params);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public CaptureLocalVideoItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.inject(this, inflater.inflate(R.layout.capture_local_video_itemview, this, true));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth() / 2 - 20, SystemUtils.getScreenWidth() / 2 - 20);
        params.bottomMargin = 10;
        params.topMargin = 10;
        params.leftMargin = 10;
        params.rightMargin = 10;
        thumbnail.setLayoutParams(params);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public CaptureLocalVideoItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.inject(this, inflater.inflate(R.layout.capture_local_video_itemview, this, true));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth() / 2 - 20, SystemUtils.getScreenWidth() / 2 - 20);
        params.bottomMargin = 10;
        params.topMargin = 10;
        params.leftMargin = 10;
        params.rightMargin = 10;
        thumbnail.setLayoutParams(params);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setView(final VideoInfo videoInfo) {
        // updateThumbnail compares this tag with the title, so a late thumbnail is dropped once
        // the view has been bound to another video.
        setTag(videoInfo.getTitle());

        pathSegments = videoInfo.getTitle().split(File.separator);
        if (videoInfo.getUrl() != null && !videoInfo.getUrl().isEmpty()) {
            thumbnail.setImageURI(Uri.parse(videoInfo.getUrl()));
        } else {
            // Strips the directory and extension from the title path, e.g. "/sdcard/a.b.mp4" gives
            // "a.b"; if the last segment has no dot, lastIndexOf returns -1 and substring throws.
            String fileName = pathSegments[pathSegments.length - 1].substring(0, pathSegments[pathSegments.length - 1].lastIndexOf("."));
            String thumbnailPath = FileUtils.basePath + "/thumbnail/" + fileName + ".jpg";
            if (FileUtils.exists(thumbnailPath)) {
                thumbnail.setImageURI(Uri.parse("file://" + thumbnailPath));
            } else {
                // Shown until the update posted by generateThumbnail replaces it.
                Uri uri = Uri.parse("res://com.lorrarex.gaia/2130837693");
                thumbnail.setImageURI(uri);
                ThreadPool.execute(() -> generateThumbnail(videoInfo, fileName, thumbnailPath));
            }
        }
        thumbnail.setOnClickListener((view) -> onItemClick(videoInfo, view));
    }

    /**
     * Runs on a pool thread: renders a frame at tile size and saves it as fileName.jpg, where
     * setView will find it next time. It then posts the display step to the main looper, since
     * views may only be changed there.
     */
    final void generateThumbnail(final VideoInfo videoInfo, final String fileName, final String thumbnailPath) {
        FileUtils.saveBitmap(VideoUtils.getVideoThumbnail(videoInfo.getTitle(), SystemUtils.getScreenWidth() / 2 - 20, SystemUtils.getScreenWidth() / 2 - 20, 1), FileUtils.basePath + "/thumbnail", fileName + ".jpg", 50);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> updateThumbnail(videoInfo, thumbnailPath));
    }

    private void updateThumbnail(final VideoInfo videoInfo, final String thumbnailPath) {
        if (getTag().equals(videoInfo.getTitle()))
            thumbnail.setImageURI(Uri.parse("file://" + thumbnailPath));
    }

    private void onItemClick(final VideoInfo videoInfo, final View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);

        // Passes the title, which setView treats as a file path, to the cutter, then finishes
        // whatever activity the application reports as current.
        CutVideoActivity.launch(getContext(), videoInfo.getTitle());
        GaiaApplication.getCurrentActivity().finish();
    }
}

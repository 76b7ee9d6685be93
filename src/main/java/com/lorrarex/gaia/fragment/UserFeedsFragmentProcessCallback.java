/*
 * Takes a processed video on to upload. On completion a worker rotates the output when the
 * captured metadata has a rotation and extracts a cover. Then the main looper fills the
 * placeholder's cover, URL, size, quality and duration, redraws its row, reports 70%, publishes it
 * and re-picks playback.
 */
package com.lorrarex.gaia.fragment;

import android.os.Handler;
import android.os.Looper;

import com.lorrarex.gaia.api.request.VideoQuality;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.UploadError;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.PostFailureCallbackEvent;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.video.VideoMetaData;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.PostManager;
import com.lorrarex.gaia.video.generator.VideoProcessCallback;

import de.greenrobot.event.EventBus;

/**
 * Result of VideoProcessControler.process. A failed run is reported as a failed post, which turns
 * the placeholder into a retry row.
 */
class UserFeedsFragmentProcessCallback implements VideoProcessCallback {
    final UserFeedsFragment fragment;
    final VideoMetaData metadata;
    final Post post;
    final PostVideo video;

    UserFeedsFragmentProcessCallback(UserFeedsFragment fragment, VideoMetaData metaData, Post post, PostVideo video) {
        this.fragment = fragment;
        this.metadata = metaData;
        this.post = post;
        this.video = video;
    }

    @Override
    public void onFailed(String s) {
        // As a failed upload: the placeholder gives way to a retry row.
        PostManager.removePost(post);
        EventBus.getDefault().post(new PostFailureCallbackEvent(post, video, UploadError.fromException(new Exception(s))));
    }

    //视频处理完成
    @Override
    public void onCompleted(long fileSize, String outputPath) {
        ThreadPool.execute(() -> onVideoProcessed(metadata, outputPath, post, video));
    }

    private void onVideoProcessed(VideoMetaData metadata, String s, Post post, PostVideo video) {
        // When the fragment is detached, neither the rotation nor the upload happens.
        if (fragment.getActivity() != null) {
            // The rotation comes from the metadata captured before processing, not from the output
            // file.
            if (metadata.getRotation() != 0) {
                VideoUtils.rotateVideo(s, metadata.getRotation());
            }
            final String localCoverPath = VideoUtils.getCoverImagePath(s, "cover.jpg");
            new Handler(Looper.getMainLooper()).post(() -> applyProcessedVideo(post, localCoverPath, s, video));
        }
    }

    private void applyProcessedVideo(Post post, String localCoverPath, String outputPath, PostVideo video) {
        if (fragment.getActivity() != null) {
            post.setLocalCoverPath(localCoverPath);
            post.setVideoUrl(outputPath);
            VideoMetaData metaData = VideoUtils.getMetadata(outputPath);
            // At 90 or 270 degrees width and height are swapped: 1920×1080 with rotation 90 gives
            // width 1080 and height 1920.
            if (metaData.getRotation() == 90 || metaData.getRotation() == 270) {
                post.setHeight(metaData.getWidth());
                post.setWidth(metaData.getHeight());
            } else {
                post.setHeight(metaData.getHeight());
                post.setWidth(metaData.getWidth());
            }
            post.setQuality(VideoQuality.HIGH.getQuality());
            post.setDuration(VideoUtils.getVideoDurationMs(outputPath));
            // Redraws only the placeholder's row.
            fragment.adapter.notifyItemChanged(fragment.posts.indexOf(post));
            //设置完封面并获取到目标的详细信息 开始上传 100*0.7=70%
            EventBus.getDefault().post(new PostProgressCallbackEvent(post, 0.700000025331974));
            fragment.uploadPost(post, video);
            new Handler().post(() -> refreshVisibleItem());
        }
    }

    final void refreshVisibleItem() {
        fragment.playVisibleItem();
    }
}

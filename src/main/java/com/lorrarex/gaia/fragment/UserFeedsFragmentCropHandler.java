/*
 * Passes FFmpeg's crop callbacks for a retried upload back to UserFeedsFragment, using the task,
 * target path, placeholder and record given at construction. Only onSuccess and onFailure act;
 * start, progress and finish do nothing.
 */
package com.lorrarex.gaia.fragment;

import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.UploadError;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.event.PostFailureCallbackEvent;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;
import com.lorrarex.gaia.video.VideoMetaData;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.PostManager;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import de.greenrobot.event.EventBus;

/**
 * Result of the FFmpeg crop started by cropVideo. Success sets the output path and continues the
 * upload; failure is reported as a failed post.
 */
class UserFeedsFragmentCropHandler implements FFmpegExecuteResponseHandler {
    final UserFeedsFragment fragment;
    final VideoContentTask task;
    final String outputPath;
    final Post post;
    final PostVideo video;

    UserFeedsFragmentCropHandler(UserFeedsFragment fragment, VideoContentTask task, String outputPath, Post post, PostVideo video) {
        this.fragment = fragment;
        this.task = task;
        this.outputPath = outputPath;
        this.post = post;
        this.video = video;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String s) {
        // From here the task's output is the cropped file. Its metadata is read before the 200 ms
        // delayed restart on the fragment's main-looper handler.
        task.setOutputPath(outputPath);
        VideoMetaData metadata = VideoUtils.getMetadata(task.getOutputPath());
        fragment.handler.postDelayed(() -> processCroppedVideo(post, task, metadata, video), 200);
    }

    @Override
    public void onProgress(String s) {

    }

    @Override
    public void onFailure(String s) {
        // As a failed upload: the placeholder gives way to a retry row.
        PostManager.removePost(post);
        // Because the placeholder was removed from PostManager first, a fragment created later
        // does not restore it in initViews.
        EventBus.getDefault().post(new PostFailureCallbackEvent(post, video, UploadError.fromException(new Exception(s))));
    }

    @Override
    public void onFinish() {

    }

    /**
     * Restarts at 10% and action position 0, as for a first upload.
     */
    final void processCroppedVideo(Post post, VideoContentTask task, VideoMetaData metaData, PostVideo video) {
        //裁剪完成 开始滤镜转码 进度10%
        EventBus.getDefault().post(new PostProgressCallbackEvent(post, 0.10000000149011612));
        fragment.processVideo(task, metaData, post, video, 0);
    }
}

/*
 * A feed item that shows a video's sending progress. setPost hides the video frame for normal
 * posts and otherwise shows the stage label and bar; progress events for the same sending post
 * then advance the bar and the post's stored percent.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.event.PostProgressCallbackEvent;

/**
 * 用于显示正在发送视频时的进度条
 */
public class ProgressFeedItemView extends FeedItemView {


    public ProgressFeedItemView(Context context) {
        super(context);
    }

    public ProgressFeedItemView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ProgressFeedItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void onEventMainThread(PostProgressCallbackEvent event) {
        // Only events for this item's sending post apply, and only when they raise the
        // whole-number percent. Example: with the bar at 45, 0.452 gives 45 and is skipped, while
        // 0.46 gives 46.
        if (post.getPostType() == Post.PostType.SENDING && post.getId().equals(event.getSendPost().getId())) {
            if (event.getPercent() <= 1 && (int) (event.getPercent() * 100) > progressBar.getProgress()) {
                double percent = event.getPercent();
                updateProgress(percent);
                progressBar.setProgress((int) (percent * 100));
                post.setPercent(percent);
            }
        }
    }

    @Override
    public void setPost(Post post) {
        super.setPost(post);
        if (post.getPostType() == Post.PostType.NORMAL) {
            videoFrame.setVisibility(GONE);
        } else {
            updateProgress(post.getPercent());
            // The frame is made visible on a later pass of the current thread's looper, not during
            // setPost.
            Handler h = new Handler();
            h.post(() -> initView());
        }
    }

    final void initView() {
        videoFrame.setVisibility(VISIBLE);
    }


    //0~0.1是裁切，0.1~0.7是渲染，0.7~1.0是上传。
    private void updateProgress(double percent) {

        // Percent 0 to 1 maps to 0 to 100, truncated: 0.456 gives 45.
        progressBar.setProgress((int) (percent * 100));
        if (percent < 0.10000000149011612) {
            videoTextView.setText(R.string.upload_crop);
        } else if (percent < 0.700000025331974) {
            videoTextView.setText(R.string.upload_render);
        } else {
            videoTextView.setText(R.string.upload_post);
        }
    }
}

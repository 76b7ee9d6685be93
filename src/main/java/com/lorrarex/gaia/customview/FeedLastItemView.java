/*
 * Fills a row with the user's post count and up to two covers taken from the post list at indexes
 * 5 and 6, the sixth and seventh posts; a missing post hides its cover's layout.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;

import java.util.List;

/**
 * The row after the fifth post of a profile: the user's video count and the covers of the next
 * two posts. Tapping it opens all of the user's videos (set by the adapter).
 */
public class FeedLastItemView extends RelativeLayout {

    @InjectView(R.id.video_num) TextView videoNum;
    @InjectView(R.id.first_video_layout) View firstVideoLayout;
    @InjectView(R.id.first_video) SimpleDraweeView firstVideo;
    @InjectView(R.id.second_video_layout) View secondVideoLayout;
    @InjectView(R.id.second_video) SimpleDraweeView secondVideo;

    public FeedLastItemView(Context context) {
        super(context);
        initView();
    }

    public FeedLastItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Attached to this layout, so the inflated children become this view's own and ButterKnife
        // can find them on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.feed_last_item_view, this, true);
        ButterKnife.inject(this);
    }

    public void setData(User user, List<Post> posts) {
        // Wrapped in String.valueOf because setText with a bare int would take it as a string
        // resource ID.
        videoNum.setText(String.valueOf(user.getPostCount()));
        // With 6 posts the first cover shows and the second hides; with 5 or fewer both hide.
        showCover(firstVideoLayout, firstVideo, posts.size() > 5 ? posts.get(5) : null);
        showCover(secondVideoLayout, secondVideo, posts.size() > 6 ? posts.get(6) : null);
    }

    private void showCover(View layout, SimpleDraweeView cover, Post post) {
        layout.setVisibility(post == null ? GONE : VISIBLE);
        // A post with a null cover URL still shows its layout and keeps whatever image the view
        // held before.
        if (post != null && post.getCoverUrl() != null) {
            cover.setImageURI(Uri.parse(post.getCoverUrl()));
        }
    }
}

/*
 * Shows a user's profile feed: a ProfileHeaderView at row 0, up to five posts as FeedItemView
 * rows, then a blank spacer row. With no posts, row 1 is a placeholder that fills the screen below
 * the header. With more than five posts, row 6 becomes a FeedLastItemView that receives the user
 * and the whole post list and opens UserVideoActivity when tapped. getItemCount, getItemViewType
 * and getPostPosition together fix this layout, and onBindViewHolder reads the post for a row at
 * that row minus one.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserVideoActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.FeedLastItemView;
import com.lorrarex.gaia.customview.ProfileHeaderView;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import java.util.List;

public class OthersFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and built by onCreateViewHolder.
     */
    private static final int TYPE_FEED_ITEM = 0;
    private static final int TYPE_SPACER = 1;
    private static final int TYPE_LAST_POST = 2;
    private static final int TYPE_PROFILE_HEADER = 3;
    private static final int TYPE_NULL = 4;

    private Context context;
    private List<Post> posts;
    private User user;

    public OthersFeedsAdapter(Context context, List<Post> posts, User user) {
        this.context = context;
        this.posts = posts;
        this.user = user;
    }

    /**
     * Examples: 0 posts give 2 rows (header and placeholder); 3 posts give 5 (header, 3 posts,
     * spacer); 6 or more posts give 8 (header, 5 posts, last-post row, spacer).
     */
    @Override
    public int getItemCount() {
        return posts.size() > 5 ? 8 : posts.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            // Row r shows post r - 1, so row 1 shows the first post; feed rows occur only at rows
            // 1 to 5 and only while those posts exist.
            case TYPE_FEED_ITEM:
                ((FeedViewHolder) holder).feedItem.setPost(posts.get(getPostPosition(position)));
                ((FeedViewHolder) holder).feedItem.setIsProfile(true);
                break;
            case TYPE_SPACER:
                break;
            case TYPE_LAST_POST:
                ((FeedLastItemView) holder.itemView).setData(user, posts);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onProfileClick(view);
                    }
                });
                break;
            // There is no break after this case, so it falls through to TYPE_NULL's break and
            // nothing more runs.
            case TYPE_PROFILE_HEADER:
                ((ProfileHeaderView) holder.itemView).setProfileHeaderView(user);
            case TYPE_NULL:
                break;
        }
    }

    private void onProfileClick(View v) {
        // Plays the click sound before opening the user's video screen.
        SoundPoolPlayer.getInstance().play(R.raw.click);
        UserVideoActivity.start(context, user);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_FEED_ITEM: {
                FeedItemView feedItem = new FeedItemView(context);
                return new FeedViewHolder(feedItem);
            }

            case TYPE_PROFILE_HEADER: {
                ProfileHeaderView profileHeaderView = new ProfileHeaderView(viewGroup.getContext());
                return new ProfileHeaderViewHolder(this, profileHeaderView);
            }

            case TYPE_LAST_POST:
                return new LastItemViewHolder(this, new FeedLastItemView(context));

            case TYPE_SPACER:
                LinearLayout layoutSpacer = new LinearLayout(context);
                // A blank row 90 pixels tall; RecyclerView.LayoutParams sizes are given in pixels.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90);
                layoutSpacer.setLayoutParams(layoutParams);

                return new SpacerViewHolder(this, layoutSpacer);
            case TYPE_NULL: {
                LinearLayout layoutparent = new LinearLayout(viewGroup.getContext());
                // The placeholder is as tall as the screen minus the profile header's height, so
                // the header and the placeholder together fill the screen.
                int height = SystemUtils.getScreenHeight() - viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.profile_header_view_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                layoutparent.setLayoutParams(params);
                // Inflating with layoutparent as the root attaches the null_view layout inside it.
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.null_view, layoutparent);
                return new NullViewHolder(this, layoutparent);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        int type;
        // The checks run in order. With no posts, row 1 also equals posts.size() + 1, so the
        // TYPE_NULL test has to come before the spacer test.
        if (position == 0) {
            type = TYPE_PROFILE_HEADER;
        } else if (posts.size() == 0 && position == 1) {
            type = TYPE_NULL;
        } else if (posts.size() > 5 && position == 6) {
            type = TYPE_LAST_POST;
        } else if (position == 7 || position == posts.size() + 1) {
            type = TYPE_SPACER;
        } else {
            type = TYPE_FEED_ITEM;
        }

        return type;
    }

    private int getPostPosition(int position) {
        return position - 1;
    }

    /**
     * Replaces both references without any change notification; the next bind reads the new
     * values.
     */
    public void setData(List<Post> posts, User user) {
        this.posts = posts;
        this.user = user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private static class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedItemView feedItem;

        public FeedViewHolder(FeedItemView feedItem) {
            super(feedItem);
            this.feedItem = feedItem;
        }
    }
}

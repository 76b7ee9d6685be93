/*
 * Displays a list of posts as feed item rows, with an optional invite header in front of them and
 * always one footer row after them. The header is shown only when the showFooter flag is set and
 * both Config checks, hasInvitedFriend and isRefuseReadContacts, are false. getItemCount,
 * getItemViewType and getPostPosition each test that same condition again. They must keep
 * agreeing, because the header moves every post one position down. Clicking a feed row plays a
 * click sound and opens the detail screen for normal posts. The update methods replace the list
 * and flags but notify nothing, so the list redraws only when the caller notifies the adapter.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.customview.FeedInviteHeadView;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean showFooter;
    private List<Post> posts;
    private Context context;
    private boolean showLoadingFooter;
    private String inviteCode;

    public VideoAdapter(Context context, List<Post> posts, boolean showLoadingFooter, boolean showFooter) {
        this.context = context;
        this.posts = posts;
        this.showLoadingFooter = showLoadingFooter;
        this.showFooter = showFooter;
    }

    @Override
    public int getItemCount() {
        // With 3 posts and the header shown this gives 5 (header 0, posts 1 to 3, footer 4);
        // without the header it gives 4 (posts 0 to 2, footer 3). An empty list still yields the
        // footer row.
        return showFooter && !Config.hasInvitedFriend() && !Config.isRefuseReadContacts() ? posts.size() + 1 + 1 : posts.size() + 1;
    }

    // View types: 0 = feed item, 1 = loading footer, 2 = invite header
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
                // With the header shown, position 1 maps to post 0.
                int feedPos = getPostPosition(position);
                feedViewHolder.feedItemView.setPost(posts.get(feedPos));
                break;
            case 1:
                LinearLayout footerView = (LinearLayout) holder.itemView;
                // Footer views are recycled, so any spinner added by an earlier bind is removed
                // first to keep spinners from piling up.
                footerView.removeAllViews();
                footerView.setGravity(Gravity.CENTER);
                footerView.setOrientation(LinearLayout.VERTICAL);

                if (showLoadingFooter) {
                    footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.loading_header_height)));
                    SimpleDraweeView progressImageView = new SimpleDraweeView(context);
                    ImageUtils.loadDrawable(R.drawable.loading, progressImageView);
                    footerView.addView(progressImageView, new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_width),
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_height)
                    ));
                } else {
                    // Without the loading spinner the footer stays as a 90 px blank row, a raw
                    // pixel value and not a dimension resource.
                    footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 90));
                }

                break;
            case 2:
                FeedInviteHeadView inviteHeadView = (FeedInviteHeadView) holder.itemView;
                // A null or empty code leaves the header as it was, including any code set by an
                // earlier bind.
                if (inviteCode != null && !inviteCode.isEmpty()) {
                    inviteHeadView.setPost(inviteCode);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        if (position == 0 && showFooter && !Config.hasInvitedFriend() && !Config.isRefuseReadContacts()) {
            viewType = 2;
        } else if (position == posts.size() + (showFooter && !Config.hasInvitedFriend() && !Config.isRefuseReadContacts() ? 1 : 0)) {
            viewType = 1;
        } else {
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                FeedItemView feedItemView = new FeedItemView(context);
                feedItemView.setHostTabPos(0);
                final FeedViewHolder feedViewHolder = new FeedViewHolder(feedItemView);
                // The click handler reads the holder's adapter position at click time, not the
                // bind position, so it stays correct after rows are recycled or moved.
                feedItemView.setOnClickListener((v) -> openPost(feedViewHolder, v));
                holder = feedViewHolder;
                break;
            case 1:
                LinearLayout footerView = new LinearLayout(context);
                footerView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.loading_header_height))
                );

                // ViewHolder is abstract, so an empty anonymous subclass wraps the footer view.
                holder = new RecyclerView.ViewHolder(footerView) {
                };
                break;
            case 2:
                FeedInviteHeadView inviteHeadView = new FeedInviteHeadView(context);

                holder = new RecyclerView.ViewHolder(inviteHeadView) {
                };
                break;
        }
        return holder;
    }

    private void openPost(FeedViewHolder viewHolder, View v) {
        // NO_POSITION is returned when the row has been removed or a layout is pending; the click
        // is then ignored.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        SoundPoolPlayer.getInstance().play(R.raw.click);
        int postPos = getPostPosition(viewHolder.getAdapterPosition());
        Post post = posts.get(postPos);
        // Posts of other types only play the click sound.
        if (post.getPostType() == Post.PostType.NORMAL) {
            // The whole Post is passed under the "feed" key, so Post must be storable as an Intent
            // extra.
            context.startActivity(
                    new Intent(context, VideoDetailActivity.class)
                            .putExtra("feed", post)
            );
        }
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void updatePosts(List<Post> posts, boolean showFooter) {
        this.showLoadingFooter = showFooter;
        this.posts = posts;
    }

    /**
     * Unlike updatePosts, this also changes the showFooter flag, which turns the invite header on
     * or off and so changes the item count and every post position.
     */
    public void updatePostsWithFooter(List<Post> posts, boolean showFooter, boolean showInviteFriend) {
        this.showLoadingFooter = showFooter;
        this.posts = posts;
        this.showFooter = showInviteFriend;
    }

    // Shifts the adapter position past the invite header when it is shown
    private int getPostPosition(int position) {
        return showFooter && !Config.hasInvitedFriend() && !Config.isRefuseReadContacts() ? position - 1 : position;
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedItemView feedItemView;

        public FeedViewHolder(FeedItemView feedItemView) {
            super(feedItemView);
            this.feedItemView = feedItemView;
        }
    }
}

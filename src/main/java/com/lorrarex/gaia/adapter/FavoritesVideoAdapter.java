/*
 * Lists a user's favorite posts. Position 0 is a FriendInfoTitle naming the user and showing
 * whether the list belongs to the signed-in user. Posts fill positions 1 to n and a footer
 * follows; when the list is empty, position 1 holds a tall empty view instead. getItemViewType
 * assigns these layouts, onCreateViewHolder builds them and attaches the feed click handler, and
 * onBindViewHolder fills them from posts, user and showFooterLoading. toDataIndex gives the
 * one-slot header offset used by both binding and clicks.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FeedInviteHeadView;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.customview.FriendInfoTitle;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FavoritesVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FEED_TYPE = 0;
    private static final int FOOTER_TYPE = 1;
    private static final int HEADER_TYPE = 2;
    private static final int FAVORITES_PAGE_HEADER = 5;
    private static final int NULL_TYPE = 6;

    private boolean showFooterLoading;
    private Context context;
    private List<Post> posts;
    private User user;

    @Override
    public int getItemCount() {
        // An empty list yields 2 rows: the title and the empty view. 4 posts yield 6 rows: the
        // title, feeds at 1 to 4, and the footer at 5.
        return posts.size() == 0 ? 2 : posts.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case FEED_TYPE:
                ((FeedViewHolder) holder).feedItemView.setPost(posts.get(toDataIndex(position)));
                break;
            case FOOTER_TYPE:
                LinearLayout layout = (LinearLayout) holder.itemView;
                // The recycled footer is emptied first. When loading, it receives a new loading
                // animation; otherwise it stays empty at the height set when it was created.
                layout.removeAllViews();
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);
                if (showFooterLoading) {
                    SimpleDraweeView draweeView = new SimpleDraweeView(context);
                    ImageUtils.loadDrawable(R.drawable.loading, draweeView);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_width),
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_height));
                    draweeView.setLayoutParams(layoutParams);
                    layout.addView(draweeView);
                }
                break;
            case HEADER_TYPE:
                FeedInviteHeadView feedInviteHeadView = (FeedInviteHeadView) holder.itemView;
                break;
            case FAVORITES_PAGE_HEADER:
                FriendInfoTitle friendInfoTitle = (FriendInfoTitle) holder.itemView;
                // Needs a non-null user and current user. The flag is true when the shown user's
                // id equals the signed-in user's id.
                friendInfoTitle.setFavoritesTitle(user.getName(), user.getId()
                        .equals(GaiaApplication.getCurrentUser().getId()));
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case FEED_TYPE:
                FeedItemView feedItemView = new FeedItemView(context);
                FeedViewHolder feedViewHolder = new FeedViewHolder(feedItemView);
                // Attached once per created view; the holder's adapter position is read at click
                // time, so a recycled holder maps to the post it currently shows.
                feedItemView.setOnClickListener(v -> onFeedClick(feedViewHolder, v));
                viewHolder = feedViewHolder;
                break;
            case FOOTER_TYPE:
                LinearLayout layout = new LinearLayout(context);
                layout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.loading_header_height)));
                viewHolder = new RecyclerView.ViewHolder(layout) {};
                break;
            case HEADER_TYPE:
                FeedInviteHeadView feedInviteHeadView = new FeedInviteHeadView(context);
                viewHolder = new RecyclerView.ViewHolder(feedInviteHeadView) {};
                break;
            case FAVORITES_PAGE_HEADER:
                FriendInfoTitle friendInfoTitle = new FriendInfoTitle(parent.getContext());
                viewHolder = new RecyclerView.ViewHolder(friendInfoTitle) {};
                break;
            case NULL_TYPE:
                // The empty view's height is the screen height minus the friend_info_title_height
                // dimension, and null_view is inflated into this container.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        SystemUtils.getScreenHeight() - parent.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.friend_info_title_height));
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                linearLayout.setLayoutParams(layoutParams);
                LayoutInflater.from(parent.getContext()).inflate(R.layout.null_view, linearLayout);
                viewHolder = new RecyclerView.ViewHolder(linearLayout) {};
                break;
            default:
                break;
        }
        return viewHolder;
    }

    private void onFeedClick(FeedViewHolder feedViewHolder, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        int adapterPosition = feedViewHolder.getAdapterPosition();
        // Taps while the holder has no adapter position, such as during a removal, open nothing.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int position = toDataIndex(adapterPosition);
        Post post = posts.get(position);
        // Only posts of type NORMAL open VideoDetailActivity, passed under the "feed" extra; other
        // post types only play the click sound.
        if (post.getPostType() == Post.PostType.NORMAL) {
            context.startActivity(new Intent(context, VideoDetailActivity.class)
                    .putExtra("feed", post));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters. Position 0 is always the title, and the empty view is
        // returned only for position 1 of an empty list. Otherwise the slot after the last post is
        // the footer: with 2 posts, positions 1 and 2 are feeds and 3 is the footer.
        if (position == 0) {
            return FAVORITES_PAGE_HEADER;
        } else if (posts.size() == 0 && position == 1) {
            return NULL_TYPE;
        } else return position == posts.size() + 1 ? FOOTER_TYPE : FEED_TYPE;
    }

    // position 0 is the title header, so data starts one slot later
    private int toDataIndex(int adapterPosition) {
        return adapterPosition - 1;
    }

    public FavoritesVideoAdapter(Context context, List<Post> posts, User user, boolean showFooterLoading) {
        this.context = context;
        this.posts = posts;
        this.user = user;
        this.showFooterLoading = showFooterLoading;
    }

    public void setData(List<Post> posts, User user, boolean showFooterLoading) {
        // Stores the values without notifying, so the caller has to trigger a refresh before the
        // new posts, user or footer state show.
        this.showFooterLoading = showFooterLoading;
        this.posts = posts;
        this.user = user;
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedItemView feedItemView;

        public FeedViewHolder(FeedItemView feedItemView) {
            super(feedItemView);
            this.feedItemView = feedItemView;
        }
    }
}

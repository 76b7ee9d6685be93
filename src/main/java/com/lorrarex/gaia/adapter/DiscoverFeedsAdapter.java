/*
 * Builds the discover feed list. Position 0 is a DiscoverHeaderView that shows recommended users
 * and opens search when tapped. Posts fill positions 1 to n, and one trailing row follows: a
 * loading footer, or a tall empty view when there are no posts. getItemViewType decides each
 * layout, onCreateViewHolder builds the views and wires feed clicks, and onBindViewHolder fills
 * them from the current posts, recommendUsers and showFooterLoading. toDataIndex maps adapter
 * positions to list indexes for both binding and clicks.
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

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.VideoDetailActivity;
import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.RecommendUsers;
import com.lorrarex.gaia.customview.DiscoverHeaderView;
import com.lorrarex.gaia.customview.FeedItemView;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DiscoverFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FEED_TYPE = 0;
    private static final int FOOTER_TYPE = 1;
    private static final int HEADER_TYPE = 2;
    /**
     * Type for the empty-list row, used only at the last position and only when posts is empty.
     */
    private static final int NULL_TYPE = 6;

    private Context context;
    private List<Post> posts;
    private boolean showFooterLoading;
    private RecommendUsers recommendUsers;
    private OnSearchTouchListener searchTouchListener;

    @Override
    public int getItemCount() {
        // The count is header plus posts plus one trailing row. 3 posts give 5 rows: the header,
        // feeds at 1 to 3, and the footer at 4. No posts give 2 rows: the header and the empty
        // view.
        return posts.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case FEED_TYPE:
                ((FeedViewHolder) holder).feedItemView.setPost(posts.get(toDataIndex(position)));
                break;
            case FOOTER_TYPE:
                LinearLayout layout = (LinearLayout) holder.itemView;
                // The holder is recycled, so children added by an earlier bind are removed before
                // the footer is rebuilt.
                layout.removeAllViews();
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);
                if (showFooterLoading) {
                    // While loading, the footer takes the loading_header_height and holds a new
                    // loading animation sized by the footer gif dimensions.
                    layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.loading_header_height)));
                    SimpleDraweeView draweeView = new SimpleDraweeView(context);
                    ImageUtils.loadDrawable(R.drawable.loading, draweeView);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_width),
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_height));
                    draweeView.setLayoutParams(layoutParams);
                    layout.addView(draweeView);
                } else {
                    // When not loading, the footer shrinks to a fixed height of 90 pixels and has
                    // no children.
                    layout.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT, 90));
                }
                break;
            case HEADER_TYPE:
                DiscoverHeaderView headerView = (DiscoverHeaderView) holder.itemView;
                if (recommendUsers != null && !recommendUsers.getUserList().isEmpty()) {
                    headerView.setDiscoverHeaderView(recommendUsers);
                }
                if (searchTouchListener != null) {
                    // The click listener is set on every bind, but only when a search listener was
                    // given to the constructor; onHeaderClick passes the tap on to it.
                    headerView.setOnClickListener(v -> onHeaderClick(v));
                }
                break;
            default:
                break;
        }
    }

    private void onHeaderClick(View view) {
        searchTouchListener.onSearchTouch();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case FEED_TYPE:
                FeedItemView feedItemView = new FeedItemView(context);
                feedItemView.setHostTabPos(1);
                FeedViewHolder feedViewHolder = new FeedViewHolder(feedItemView);
                // The listener is attached once per created view and reads the holder's adapter
                // position at click time, so a recycled holder opens the post it currently shows.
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
                viewHolder = new RecyclerView.ViewHolder(new DiscoverHeaderView(context)) {};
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
                viewHolder = new RecyclerView.ViewHolder(linearLayout){};
                break;
            default:
                break;
        }
        return viewHolder;
    }

    private void onFeedClick(FeedViewHolder feedViewHolder, View v) {
        // Taps that land while the holder has no adapter position, for example during a removal,
        // are ignored before the click sound plays.
        if (feedViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        SoundPoolPlayer.getInstance().play(R.raw.click);
        int position = toDataIndex(feedViewHolder.getAdapterPosition());
        Post post = posts.get(position);
        // The tapped Post is sent to VideoDetailActivity under the "feed" extra.
        context.startActivity(new Intent(context, VideoDetailActivity.class)
                .putExtra("feed", post));
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot, index posts.size() + 1, becomes the empty view when there are no posts
        // and the footer otherwise. Every other position apart from 0 is a feed row.
        if (position == posts.size() + 1) return posts.isEmpty() ? NULL_TYPE : FOOTER_TYPE;
        return position == 0 ? HEADER_TYPE : FEED_TYPE;
    }

    public void setData(List<Post> posts, boolean showFooterLoading, RecommendUsers recommendUsers) {
        // Only stores the new values and makes no notify call, so rows keep their old data until
        // the caller notifies the adapter.
        this.showFooterLoading = showFooterLoading;
        this.posts = posts;
        this.recommendUsers = recommendUsers;
    }

    // position 0 is the header, so data starts one slot later
    private int toDataIndex(int adapterPosition) {
        return adapterPosition - 1;
    }

    public DiscoverFeedsAdapter(Context context, List<Post> posts, RecommendUsers recommendUsers,
                                boolean showFooterLoading, OnSearchTouchListener searchTouchListener) {
        this.context = context;
        this.posts = posts;
        this.recommendUsers = recommendUsers;
        this.showFooterLoading = showFooterLoading;
        this.searchTouchListener = searchTouchListener;
    }

    public interface OnSearchTouchListener { void onSearchTouch(); }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedItemView feedItemView;

        public FeedViewHolder(FeedItemView feedItemView) {
            super(feedItemView);
            this.feedItemView = feedItemView;
        }
    }
}

/*
 * Builds a profile feed for a RecyclerView from two lists: a header row, one retry row per pending
 * PostVideo, up to five Post rows, then a closing item and a blank interval row. getItemCount and
 * getItemViewType derive the same layout from the two list sizes. onBindViewHolder maps an adapter
 * position back to a list index using the same offsets, so a change to one of these three methods
 * must be mirrored in the other two. The lists and the user are held by reference and replaced
 * through updateData or setUser.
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
import com.lorrarex.gaia.customview.FeedLastItemView;
import com.lorrarex.gaia.customview.ProfileHeaderView;
import com.lorrarex.gaia.customview.ProgressFeedItemView;
import com.lorrarex.gaia.customview.RetryFeedItemView;
import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import java.util.List;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pending videos sit at positions 1 through size(), right after the header, and shift every
     * post position by size().
     */
    private List<PostVideo> postVideos;
    private List<Post> posts;
    private Context context;
    private User user;

    public FeedsAdapter(Context context, List<Post> posts, List<PostVideo> postVideos, User user) {
        this.context = context;
        this.postVideos = postVideos;
        this.posts = posts;
        this.user = user;
    }

    // View types: 0 post, 1 interval, 2 last item, 3 retry, 5 profile header, 6 no video
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds an unbound view for each type. Types 1 and 6 are never bound later, so their
        // whole appearance is set here. A type not listed returns null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 5:
                ProfileHeaderView headerView = new ProfileHeaderView(parent.getContext());
                viewHolder = new RecyclerView.ViewHolder(headerView){};
                break;

            case 0:
                ProgressFeedItemView progressFeedItemView = new ProgressFeedItemView(context);
                progressFeedItemView.setHostTabPos(2);
                viewHolder = new FeedViewHolder(progressFeedItemView);
                break;

            case 3:
                RetryFeedItemView retryFeedItemView = new RetryFeedItemView(context);
                viewHolder = new RetryFeedViewHolder(retryFeedItemView);
                break;

            case 2:
                viewHolder = new RecyclerView.ViewHolder(new FeedLastItemView(context)){
                };
                break;

            case 1:
                LinearLayout linearLayout = new LinearLayout(context);
                // The interval row is a blank LinearLayout that spans the width and is 90 pixels
                // tall.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90);
                linearLayout.setLayoutParams(params);
                viewHolder = new RecyclerView.ViewHolder(linearLayout){};
                break;

            case 6:
                // The empty-state row is the screen height less the profile header height, so the
                // header plus this row fill the screen. It holds the inflated null_view layout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getScreenHeight() - parent.getContext().getResources().getDimensionPixelSize(R.dimen.profile_header_view_height));
                LinearLayout linearLayout1 = new LinearLayout(parent.getContext());
                linearLayout1.setLayoutParams(layoutParams);
                LayoutInflater.from(parent.getContext()).inflate(R.layout.null_view, linearLayout1);
                viewHolder = new RecyclerView.ViewHolder(linearLayout1){};
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with V=2 pending videos and P=8 posts: the count is 10, with 0 header, 1–2
        // retry, 3–7 posts, 8 last item and 9 interval. With P=3 the count is 7, with 3–5 posts
        // and 6 interval.
        if (position != 0) {
            // When both lists are empty the count is 2, so position 1 becomes the empty-state row
            // instead of an interval.
            if (postVideos.size() + posts.size() ==0 && position == 1) {
                return 6;
            }

            if (position < postVideos.size() + 1) {
                return 3;
            }

            // With more than five posts only the first five are shown; the last-item row comes
            // right after them at V+6, and the interval follows at V+7.
            if (posts.size() > 5 && position == postVideos.size() + 6) {
                return 2;
            }

            // The second test puts the interval right after the final post when there are five or
            // fewer posts.
            if (position == postVideos.size() + 7 || position == postVideos.size() + posts.size() +1) {
                return 1;
            } else {
                return 0;
            }
        }
        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 5:
                ProfileHeaderView headerView = (ProfileHeaderView) holder.itemView;
                headerView.setProfileHeaderView(user);
                break;

            case 3:
                RetryFeedViewHolder retryViewHolder = (RetryFeedViewHolder) holder;
                // Retry rows start at position 1, so subtracting 1 skips the header.
                retryViewHolder.retryItemView.setPostVideo(postVideos.get(position - 1));
                break;

            case 0:
                FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
                // This works out to position - V - 1; for example, with V=2, position 3 binds
                // posts[0].
                feedViewHolder.feedItemView.setPost(posts.get(toPostPosition(position - postVideos.size())));
                feedViewHolder.feedItemView.setIsProfile(true);
                break;

            case 2:
                FeedLastItemView lastItemView = (FeedLastItemView) holder.itemView;
                // Receives the full post list and the user, not just the posts left out of the
                // feed.
                lastItemView.setData(user, posts);
                lastItemView.setOnClickListener(this::openUserVideo);
                break;
        }
    }

    private void openUserVideo(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        UserVideoActivity.start(context, user);
    }

    @Override
    public int getItemCount() {
        // The header and the interval add 2 to the posts shown. Above five posts the shown count
        // is capped at five, plus header, last item and interval, which gives 8.
        return postVideos.size() + (posts.size() > 5 ? 8 : posts.size() + 2);
    }


    private static class FeedViewHolder extends RecyclerView.ViewHolder {
        public ProgressFeedItemView feedItemView;
        public FeedViewHolder(ProgressFeedItemView itemView) {
            super(itemView);
            feedItemView = itemView;
        }
    }

    private static class RetryFeedViewHolder extends RecyclerView.ViewHolder {
        public RetryFeedItemView retryItemView;
        public RetryFeedViewHolder(RetryFeedItemView itemView) {
            super(itemView);
            retryItemView = itemView;
        }
    }

    /**
     * Only swaps references. Nothing here notifies the RecyclerView, so the caller must trigger a
     * refresh afterwards.
     */
    public void updateData(List<Post> posts, List<PostVideo> postVideos, User user) {
        this.posts = posts;
        this.postVideos = postVideos;
        this.user = user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    /**
     * Subtracts the header slot; the caller has already removed the retry rows from the position.
     */
    private int toPostPosition(int postVideoPosition) {
        return postVideoPosition - 1;
    }
}

/*
 * Displays a list of users as friend info rows, followed by one footer row at the last position.
 * Rows are styled by position: the first gets a top margin and, unless it is the only row, a
 * visible separator line; the last hides its separator. The footer shows a loading spinner only
 * while showFooter is set and the list is not empty; otherwise it is hidden. Clicking a row opens
 * that user's profile screen with a flag telling whether the user is the current one. updateUsers
 * replaces the list and flag without notifying the list view.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FriendInfoItemView;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VideoLikersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<User> users;
    private Context context;
    private boolean showFooter;

    public VideoLikersAdapter(Context context, List<User> users, boolean showFooter) {
        this.context = context;
        this.users = users;
        this.showFooter = showFooter;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still has one row.
        return users.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                FriendInfoViewHolder infoViewHolder = (FriendInfoViewHolder) holder;
                // getUserPosition returns the position unchanged, because no header comes before
                // the users.
                int userPos = getUserPosition(position);
                infoViewHolder.friendInfoView.setUser(users.get(userPos));

                // Every user row gets the same height; only the top margin and the separator
                // change by position.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.first_friend_item_height)
                );

                // A single user is both first and last, so the separator, first made visible, is
                // hidden again below.
                if (userPos == 0) {
                    infoViewHolder.friendInfoView.findViewById(R.id.spit_line).setVisibility(View.VISIBLE);
                    layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.first_friend_item_mt);
                    infoViewHolder.friendInfoView.setLayoutParams(layoutParams);
                    if (users.size() == 1) {
                        infoViewHolder.friendInfoView.findViewById(R.id.spit_line).setVisibility(View.GONE);
                    }
                } else if (userPos == users.size() - 1) {
                    infoViewHolder.friendInfoView.findViewById(R.id.spit_line).setVisibility(View.GONE);
                    layoutParams.topMargin = 0;
                    infoViewHolder.friendInfoView.setLayoutParams(layoutParams);
                } else {
                    infoViewHolder.friendInfoView.findViewById(R.id.spit_line).setVisibility(View.VISIBLE);
                    layoutParams.topMargin = 0;
                    infoViewHolder.friendInfoView.setLayoutParams(layoutParams);
                }

                break;
            case 2:
                LinearLayout footerView = (LinearLayout) holder.itemView;
                // An empty list gets no spinner even when showFooter is set.
                if (showFooter && !users.isEmpty()) {
                    // The footer view is recycled, so old spinners are removed and a view hidden
                    // by an earlier bind is shown again.
                    footerView.removeAllViews();
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.loading_header_height)));
                    footerView.setGravity(Gravity.CENTER);
                    footerView.setOrientation(LinearLayout.VERTICAL);

                    SimpleDraweeView progressImageView = new SimpleDraweeView(context);
                    ImageUtils.loadDrawable(R.drawable.loading, progressImageView);
                    footerView.addView(progressImageView, new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_width),
                            context.getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_height)
                    ));
                } else {
                    // This cast holds because onCreateViewHolder builds a FooterViewHolder for
                    // view type 2, and footerView is the same view as holder.itemView.
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

                    footerViewHolder.footerView.setVisibility(View.GONE);
                    // The hidden footer still gets a 90 px raw pixel height in its layout params.
                    footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 90));
                }
                break;
            default:
                break;
        }

    }

    // The last position is the loading footer
    @Override
    public int getItemViewType(int position) {
        // With 3 users the count is 4, so position 3 is type 2 and positions 0 to 2 are type 0.
        return position == getItemCount() - 1 ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                FriendInfoItemView friendInfoItemView = new FriendInfoItemView(context);
                FriendInfoViewHolder friendInfoViewHolder = new FriendInfoViewHolder(friendInfoItemView);
                // The position is read when the click happens, so recycled rows open the right
                // user.
                friendInfoItemView.setOnClickListener((v) -> openProfile(friendInfoViewHolder, v));
                holder = friendInfoViewHolder;
                break;
            case 2:
                LinearLayout footerView = new LinearLayout(context);
                footerView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.loading_header_height))
                );

                holder = new FooterViewHolder(footerView);
                break;
        }
        return holder;
    }

    private void openProfile(FriendInfoViewHolder friendInfoViewHolder, View v) {
        // Clicks on a row with no adapter position, such as one being removed, are ignored.
        if (friendInfoViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        SoundPoolPlayer.getInstance().play(R.raw.click);
        int userPos = getUserPosition(friendInfoViewHolder.getAdapterPosition());
        User user = users.get(userPos);
        // is_mine compares the two ids with equals, so the current user must be set and have a
        // non-null id when a row is clicked.
        context.startActivity(
                new Intent(context, UserProfileActivity.class)
                        .putExtra("user", user)
                        .putExtra("is_mine", user.getId().equals(GaiaApplication.getCurrentUser().getId()))
        );

    }

    public void updateUsers(List<User> users, boolean showfooter) {
        this.users = users;
        this.showFooter = showfooter;
    }

    private int getUserPosition(int position) {
        return position;
    }

    static class FriendInfoViewHolder extends RecyclerView.ViewHolder {
        public FriendInfoItemView friendInfoView;

        public FriendInfoViewHolder(FriendInfoItemView friendInfoItemView) {
            super(friendInfoItemView);
            this.friendInfoView = friendInfoItemView;
        }
    }

    /**
     * Used only for the footer row, so onBindViewHolder can toggle its visibility.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View footerView;

        public FooterViewHolder(View footerView) {
            super(footerView);
            this.footerView = footerView;
        }
    }
}

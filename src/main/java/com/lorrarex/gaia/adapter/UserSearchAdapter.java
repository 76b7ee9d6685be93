/*
 * Backs a user search screen: a SearchView row at position 0, one row per user, and a footer row,
 * or an empty-state view in place of the users when the list is empty. getItemViewType derives
 * each row's type from the position and users, onCreateViewHolder builds the views, and
 * onBindViewHolder fills them, translating positions with a fixed offset of one for the search
 * row. The search row gets the supplied OnSearchListener and requests focus only on its first
 * bind, tracked by needsInit. Tapping a user opens UserProfileActivity; the list and loading flag
 * are swapped through updateUsers or setUsers without notifying the RecyclerView.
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
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.customview.FriendInfoItemView;
import com.lorrarex.gaia.customview.SearchView;
import com.lorrarex.gaia.event.InviteFriendEvent;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 搜索adapter
 */
public class UserSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<User> users;
    private Context context;
    /**
     * needsInit is cleared after the search view first takes focus, so later rebinds (for example
     * after scrolling back) do not steal focus again.
     */
    private boolean loading, needsInit;
    private SearchView.OnSearchListener listener;
    /**
     * Holds the most recently created search row so the adapter keeps a reference to the view it
     * attached listener to.
     */
    private SearchView searchView;

    public UserSearchAdapter(Context context, List<User> users, boolean loading, SearchView
            .OnSearchListener
            listener) {
        this.context = context;
        this.users = users;
        this.loading = loading;
        this.listener = listener;
        needsInit = true;
    }

    /**
     * Always the users plus one search row and one trailing row. For an empty list that is 2,
     * where position 1 becomes the empty view rather than a footer.
     */
    @Override
    public int getItemCount() {
        return users.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                FriendInfoViewHolder friendInfoViewHolder = (FriendInfoViewHolder) holder;
                int p = toDataPosition(position);
                friendInfoViewHolder.itemView.setUser(users.get(p));
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R
                        .dimen
                        .first_friend_item_height));
                // Only the first result gets the first_friend_item_mt top margin; later rows reset
                // it to 0 because recycled views may carry the earlier margin. The divider is
                // hidden under the last row, and under the first when it is the only one.
                if (p == 0) {
                    friendInfoViewHolder.itemView.findViewById(R.id.spit_line).setVisibility(View
                            .VISIBLE);
                    layoutParams.topMargin = context.getResources()
                            .getDimensionPixelSize(R.dimen.first_friend_item_mt);
                    friendInfoViewHolder.itemView.setLayoutParams(layoutParams);
                    if (users.size() == 1) {
                        friendInfoViewHolder.itemView.findViewById(R.id.spit_line).setVisibility
                                (View.GONE);
                    }
                } else if (p == users.size() - 1) {
                    friendInfoViewHolder.itemView.findViewById(R.id.spit_line).setVisibility(View
                            .GONE);
                    layoutParams.topMargin = 0;
                    friendInfoViewHolder.itemView.setLayoutParams(layoutParams);
                } else {
                    friendInfoViewHolder.itemView.findViewById(R.id.spit_line).setVisibility(View
                            .VISIBLE);
                    layoutParams.topMargin = 0;
                    friendInfoViewHolder.itemView.setLayoutParams(layoutParams);
                }
                break;
            // Focus is requested once per adapter; needsInit keeps rebinds of the recycled search
            // row from refocusing it.
            case TYPE_SEARCH_VIEW:
                if (needsInit) {
                    ((SearchViewHolder) holder).searchView.focusSearch();
                    needsInit = false;
                }
                break;
            // Recycled footer is cleared and rebuilt: an animated loading image while loading,
            // otherwise an empty 90-pixel spacer.
            case TYPE_FOOTER:
                LinearLayout footer = (LinearLayout) holder.itemView;
                footer.removeAllViews();
                footer.setGravity(Gravity.CENTER);
                footer.setOrientation(LinearLayout.VERTICAL);
                if (loading) {
                    footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                            .MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen
                            .loading_header_height)));
                    SimpleDraweeView gifImage = new SimpleDraweeView(context);
                    ImageUtils.loadDrawable(R.drawable.loading, gifImage);
                    gifImage.setLayoutParams(new LinearLayout.LayoutParams(context.getResources()
                            .getDimensionPixelSize(R.dimen.loading_footer_gif_width), context
                            .getResources().getDimensionPixelSize(R.dimen
                                    .loading_footer_gif_height)));
                    footer.addView(gifImage);
                } else
                    footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, 90));
                break;
            // Invite row: a click plays the sound and posts an InviteFriendEvent through
            // onInviteClick.
            case TYPE_FOOTER_INVITE:
                LinearLayout footer2 = (LinearLayout) holder.itemView;
                footer2.setOnClickListener(view -> {
                    onInviteClick(view);
                });
                break;
        }
    }
    private static void onInviteClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new InviteFriendEvent());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            // The click listener is attached once here rather than at bind time. It reads the
            // holder's current adapter position on each click, so it stays correct after rows
            // move.
            case 0:
                FriendInfoItemView itemView = new FriendInfoItemView(context);
                FriendInfoViewHolder holder = new FriendInfoViewHolder(itemView);
                itemView.setOnClickListener(view -> {
                    onItemClick(holder, view);
                });
                viewHolder = holder;
                break;
            // The new SearchView replaces the stored field and is given the listener passed to the
            // constructor.
            case 1:
                searchView = new SearchView(context);
                searchView.addSearchListener(listener);
                viewHolder = new SearchViewHolder(searchView);
                break;
            case 2:
                LinearLayout footer = new LinearLayout(context);
                footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                        .MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen
                        .loading_header_height)));
                viewHolder = new RecyclerView.ViewHolder(footer) {
                };
                break;
            case 3:
                LinearLayout layout = new LinearLayout(viewGroup.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_friend_layout,
                        layout);
                viewHolder = new RecyclerView.ViewHolder(layout) {
                };
                break;
            // Empty-state view, sized to the screen height minus the title height.
            case 6:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, SystemUtils.getScreenHeight() - viewGroup
                        .getContext()
                        .getResources().getDimensionPixelSize(R.dimen.friend_info_title_height));
                LinearLayout nullView = new LinearLayout(viewGroup.getContext());
                nullView.setLayoutParams(layoutParams);
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.null_view, nullView);
                viewHolder = new RecyclerView.ViewHolder(nullView) {
                };
                break;
        }
        return viewHolder;
    }

    /**
     * Ignores clicks on holders that no longer have an adapter position, such as rows being
     * removed. It then subtracts 1 for the search row before indexing users.
     */
    private void onItemClick(FriendInfoViewHolder holder, View v) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        SoundPoolPlayer.getInstance().play(R.raw.click);
        User user = users.get(holder.getAdapterPosition() - 1);
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("is_mine", user.getId().equals(GaiaApplication.getCurrentUser().getId()));
        context.startActivity(intent);
    }


    /**
     * The case labels in onCreateViewHolder use these same numbers as literals, so changing a
     * value here means changing it there too.
     */
    private static final int TYPE_NORMAL = 0, TYPE_SEARCH_VIEW = 1, TYPE_FOOTER = 2, TYPE_FOOTER_INVITE = 3, TYPE_EMPTY = 6;
    @Override
    public int getItemViewType(int position) {
        // Checks run in order: the search row first, then the empty view at position 1 when users
        // is empty (which takes precedence over the footer, since position 1 is also the last),
        // then the footer at the last position, and every other row is a user.
        return position == 0 ? TYPE_SEARCH_VIEW : (users.isEmpty() && position == 1) ? TYPE_EMPTY : (position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    /**
     * Replaces the backing list and loading flag without calling any notify method.
     */
    public void updateUsers(List<User> $users, boolean $loading) {
        users = $users;
        loading = $loading;
    }

    public void setUsers(List<User> $users) {
        users = $users;
    }

    /**
     * Removes the search row offset: adapter position 1 is users.get(0).
     */
    private int toDataPosition(int position) {
        return position - 1;
    }

    static class FriendInfoViewHolder extends RecyclerView.ViewHolder {
        public FriendInfoItemView itemView;

        public FriendInfoViewHolder(FriendInfoItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    private static class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchView searchView;

        public SearchViewHolder(SearchView searchView) {
            super(searchView);
            this.searchView = searchView;
        }
    }
}

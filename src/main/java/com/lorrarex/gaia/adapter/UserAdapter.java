/*
 * Feeds a RecyclerView with a user's follow list, where row 0 is always a title, followed by an
 * optional invite row, the follow entries, contact entries and a footer. getItemCount and
 * getItemViewType work out that row layout from friendsType, Config.hasInvitedFriend() and the
 * sizes of follows and contacts. onCreateViewHolder builds one view per type, and onBindViewHolder
 * fills it, mapping adapter positions back to list indexes through toDataPosition. updateFollows
 * and updateContacts swap the backing data without notifying the RecyclerView, so callers need to
 * notify it themselves. Tapping a follow opens UserProfileActivity, and tapping the invite row
 * posts an InviteFriendEvent on the default EventBus.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.UserFollow;
import com.lorrarex.gaia.customview.ContactItemView;
import com.lorrarex.gaia.customview.FriendInfoItemView;
import com.lorrarex.gaia.customview.FriendInfoTitle;
import com.lorrarex.gaia.db.greendao.Contact;
import com.lorrarex.gaia.event.InviteFriendEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserFollow> follows;
    /**
     * Starts as an empty list so the count and type arithmetic works before updateContacts is ever
     * called.
     */
    private List<Contact> contacts = new ArrayList<>();
    private Context context;
    /**
     * When true and follows is non-empty, the footer row shows an animated loading image instead
     * of a plain spacer.
     */
    private boolean loading;
    private User user;
    private FriendsType friendsType;

    public UserAdapter(Context $context, List<UserFollow> $follows, User $$user, boolean $loading,
                       FriendsType $friendsType) {
        user = $$user;
        context = $context;
        follows = $follows;
        loading = $loading;
        friendsType = $friendsType;
    }


    /**
     * Counts title, optional invite row, data rows and footer. For example, FOLLOWIED, already
     * invited, 3 follows and 2 contacts gives 3 + 2 + 2 = 7. FOLLOWIED but not invited gives
     * follows + 3, with contacts not counted. With no follows there is no footer: title plus empty
     * view, plus the invite row for FOLLOWIED without an invite.
     */
    @Override
    public int getItemCount() {
        if (follows.size() == 0) {
            return ((friendsType == FriendsType.FOLLOWIED) && !Config.hasInvitedFriend()) ? 3 : 2;
        } else {
            if (friendsType == FriendsType.FOLLOWIED) {
                return Config.hasInvitedFriend() ?
                        follows.size() + 2 + contacts.size() :
                        follows.size() + 3;
            } else {
                return follows.size() + 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            // Follow row. The data index p is captured once per bind, so the click listener is
            // replaced on every rebind to keep the index current.
            case 0:
                FriendInfoViewHolder holder = (FriendInfoViewHolder) viewHolder;
                int p = toDataPosition(position);
                holder.itemView.setUser(follows.get(p).getUser());
                holder.itemView.setNewTip(follows.get(p).isUnread());
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R
                        .dimen
                        .first_friend_item_height));
                // Every follow row gets the same fixed height. The divider line is hidden under
                // the last row, and also under the first row when it is the only one.
                if (p == 0) {
                    holder.itemView.findViewById(R.id.spit_line).setVisibility(View.VISIBLE);
                    holder.itemView.setLayoutParams(layoutParams);
                    if (follows.size() == 1) {
                        holder.itemView.findViewById(R.id.spit_line).setVisibility(View.GONE);
                    }
                } else if (p == follows.size() - 1) {
                    holder.itemView.findViewById(R.id.spit_line).setVisibility(View.GONE);
                    layoutParams.topMargin = 0;
                    holder.itemView.setLayoutParams(layoutParams);
                } else {
                    holder.itemView.findViewById(R.id.spit_line).setVisibility(View.VISIBLE);
                    layoutParams.topMargin = 0;
                    holder.itemView.setLayoutParams(layoutParams);
                }
                holder.itemView.setOnClickListener(view -> {
                    onItemClick(p, view);
                });
                break;
            // The footer view is recycled, so old children are cleared before rebuilding it.
            // Without loading, it becomes an empty spacer 90 raw pixels tall.
            case 2:
                LinearLayout footer = (LinearLayout) viewHolder.itemView;
                footer.removeAllViews();
                footer.setGravity(Gravity.CENTER);
                footer.setOrientation(LinearLayout.VERTICAL);
                if (loading && follows.size() > 0) {
                    footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                            .MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen
                            .loading_header_height)));
                    SimpleDraweeView gifImage = new SimpleDraweeView(context);
                    ImageUtils.loadDrawable(R.drawable.loading, gifImage);
                    gifImage.setLayoutParams(new LinearLayout.LayoutParams(context.getResources()
                            .getDimensionPixelSize(R.dimen.loading_footer_gif_width), context
                            .getResources().getDimensionPixelSize(R.dimen.loading_footer_gif_height)));
                    footer.addView(gifImage);
                } else
                    footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, 90));
                break;
            case 3:
                LinearLayout footer2 = (LinearLayout) viewHolder.itemView;
                footer2.setOnClickListener(view -> {
                    onInviteClick(view);
                });
                break;
            // Contacts follow the follows, so the contact index is the data position minus
            // follows.size(). For example, with 3 follows, adapter position 4 maps to data
            // position 3 and so to contacts.get(0).
            case 4:
                int p4 = toDataPosition(position);
                ContactItemView contactItemView = (ContactItemView) viewHolder.itemView;
                contactItemView.setUser(contacts.get(p4 - follows.size()));
                break;
            case 5:
                // Header row, labelled from the user given to the constructor together with the
                // current friendsType.
                FriendInfoTitle title = (FriendInfoTitle) viewHolder.itemView;
                title.setFriendsTitle(user.getName(), friendsType);
                break;
        }
    }

    /**
     * Plays the click sound, then opens the profile of follows[position]. It also flags whether
     * that profile belongs to the signed-in user by comparing ids.
     */
    private void onItemClick(int position, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        User user = follows.get(position).getUser();
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("is_mine", user.getId().equals(GaiaApplication.getCurrentUser().getId()));
        context.startActivity(intent);
    }

    private static void onInviteClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new InviteFriendEvent());
    }


    /**
     * Builds a fresh view for each type that getItemViewType returns (0, 2, 3, 4, 5, 6). Any other
     * type leaves viewHolder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case 0:
                FriendInfoItemView itemView = new FriendInfoItemView(context);
                viewHolder = new FriendInfoViewHolder(itemView);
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
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_friend_layout,
                        layout);
                viewHolder = new RecyclerView.ViewHolder(layout) {
                };
                break;
            case 4:
                ContactItemView contactItemView = new ContactItemView(context);
                viewHolder = new RecyclerView.ViewHolder(contactItemView) {

                };
                break;
            case 5:
                FriendInfoTitle friendInfoTitle = new FriendInfoTitle(viewGroup.getContext());
                viewHolder = new RecyclerView.ViewHolder(friendInfoTitle) {

                };
                break;
            // Empty-state view, sized to the screen height minus the title height so it fills the
            // space below the header.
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

    private static class FriendInfoViewHolder extends RecyclerView.ViewHolder {
        public FriendInfoItemView itemView;

        public FriendInfoViewHolder(FriendInfoItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * FOLLOWERS lists have no invite row or contacts: title, then either the empty view or
     * follows, then a footer at the last position. Every other friendsType puts the invite row at
     * 1 unless already invited, then follows, then contacts.
     */
    @Override
    public int getItemViewType(int position) {
        if (friendsType == FriendsType.FOLLOWERS) {
            if (position == 0) {
                return 5;
            } else {
                if (follows.size() == 0 && position == 1) {
                    return 6;
                } else {
                    return (position == getItemCount() - 1) ? 2 : 0;
                }
            }
        } else {
            if (position == 0) {
                return 5;
            } else {
                if (position == 1 && !Config.hasInvitedFriend()) {
                    return 3;
                } else if (follows.size() == 0 && position == (Config.hasInvitedFriend() ? 1 : 2)) {
                    return 6;
                } else {
                    // The footer is at follows + contacts + header rows. For example, invited with
                    // 3 follows and 2 contacts puts it at 3 + 2 + 1 = 6. Rows between
                    // follows.size() + 1 and the footer are contacts, but only when any contacts
                    // exist.
                    return (position == follows.size() + contacts.size() + (Config.hasInvitedFriend
                            () ? 1 : 2)) ? 2 : (position >= follows.size() + 1 && contacts.size()
                            > 0
                            ? 4 : 0);
                }
            }
        }
    }

    /**
     * Replaces only the follow list and loading flag; the title user keeps its constructor value.
     * No notify call is made.
     */
    public void updateFollows(List<UserFollow> $follows, User $$user, boolean $loading) {
        follows = $follows;
        loading = $loading;
    }

    /**
     * Replaces the contact list and loading flag without notifying the adapter; the user argument
     * is not stored.
     */
    public void updateContacts(List<Contact> contacts, User user, boolean loading) {
        this.contacts = contacts;
        this.loading = loading;
    }

    /**
     * Subtracts the header rows before the first follow: 2 (title and invite) for FOLLOWIED before
     * an invite is sent, otherwise 1. Each call also writes the item count and both positions to
     * the error log.
     */
    private int toDataPosition(int position) {
        Log.e("timeCount", "" + getItemCount());
        if (friendsType == FriendsType.FOLLOWIED && !Config.hasInvitedFriend()) {
            Log.e("position", String.valueOf(position - 2));
            Log.e("oldPosition", "" + position);
            return position - 2;
        } else {
            Log.e("position", String.valueOf(position - 1));
            Log.e("oldPosition", "" + position);
            return position - 1;
        }

    }
}

/*
 * Row showing one user's avatar, name and a follow-state icon; setUser must be called before the
 * icon is tapped, because the click and icon logic read the stored user. Tapping the icon follows
 * a user who is neither followed yet nor the signed-in user; otherwise it opens that user's
 * profile. A successful follow updates the user object in place, redraws the icon and posts
 * FollowingStateChangeEvent for other listeners.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.UserFollow;
import com.lorrarex.gaia.event.FollowingStateChangeEvent;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendInfoItemView extends RelativeLayout {

    public FriendInfoItemView(Context context) {
        super(context);
        initView();
    }

    public FriendInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FriendInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    SimpleDraweeView avatar;

    TextView friendName;

    ImageView friendState;

    HuaKangTextView newTip;

    private User user;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.friend_info_item, this, true);
        ButterKnife.inject(this);
        friendName.setTypeface(FontsUtils.getTypeface());
        friendState.setOnClickListener(view -> onFollowClick(view));
    }

    private void onFollowClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // The signed-in user is recognized by name here and in updateFollowState, but by id for
        // the is_mine extra below.
        if (!user.isFollowing() && !user.getName().equals(Config.getUser().getName())){
            // The request runs on the io scheduler and its result arrives on the main thread,
            // because onFollowResponse touches views; errors go to the empty handler and change
            // nothing.
            DataClient.service.follow(user.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onFollowResponse(response), throwable -> {});

        }else{
            getContext().startActivity(new Intent(getContext(), UserProfileActivity.class).putExtra("user", user).
                    putExtra("is_mine", user.getId().equals(GaiaApplication.getCurrentUser().getId())));
        }
    }

    private void onFollowResponse(BaseResponse response){
        // Only a success code changes state; the follower count is bumped locally, e.g. 10 becomes
        // 11, rather than reloaded.
        if (response.getMeta().getCode() == DataClient.Code.SUCCESS.code){
            user.setFollowerCount(user.getFollowerCount() + 1);
            user.setIsFollowing(true);
            updateFollowState();
            EventBus.getDefault().post(new FollowingStateChangeEvent(new UserFollow(user)));
            return;
        }
    }

    public void setUser(User user){
        this.user = user;
        // An empty avatar URL leaves the avatar's visibility and image as they were.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageURI(Uri.parse(user.getAvatarUrl()));
        }
        friendName.setText(user.getName());
        updateFollowState();
    }

    public void setNewTip(boolean show){
        if (show){
            newTip.setVisibility(View.VISIBLE);
        }else {
            newTip.setVisibility(View.GONE);
        }
    }

    private void updateFollowState(){
        // Checked in order: mutual, then one-way following, then self by name, then the add-friend
        // icon for everyone else, including users who follow the viewer but are not followed back.
        if (user.isFollowing() && user.isFollowed()){
            friendState.setImageResource(R.drawable.mutual_attention);
            return;
        }
        if (user.isFollowing() && !user.isFollowed()){
            friendState.setImageResource(R.drawable.unidirection_attention);
            return;
        }
        if (user.getName().equals(Config.getUser().getName())) {
            friendState.setImageResource(R.drawable.myself);
        }
        else  {
            friendState.setImageResource(R.drawable.add_friend);
        }
    }
}

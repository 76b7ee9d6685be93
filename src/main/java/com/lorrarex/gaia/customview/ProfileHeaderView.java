package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.AvatarIvActivity;
import com.lorrarex.gaia.activity.ChatMessageActivity;
import com.lorrarex.gaia.activity.FavoritesVideoActivity;
import com.lorrarex.gaia.activity.FollowedFriendActivity;
import com.lorrarex.gaia.activity.FollowersFriendActivity;
import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.request.UpdateProfileInfoRequest;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.FriendsType;
import com.lorrarex.gaia.api.response.UnreadCount;
import com.lorrarex.gaia.api.response.UpdateProfileResponse;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.api.response.UserFollow;
import com.lorrarex.gaia.event.FavoriteStateChangeEvent;
import com.lorrarex.gaia.event.FollowingStateChangeEvent;
import com.lorrarex.gaia.event.GetAvatarEvent;
import com.lorrarex.gaia.event.OverlayProfileEvent;
import com.lorrarex.gaia.event.ShowPhotoEvent;
import com.lorrarex.gaia.event.UnreadCountEvent;
import com.lorrarex.gaia.event.UpdateProfileEvent;
import com.lorrarex.gaia.fragment.NotificationFragment;
import com.lorrarex.gaia.fragment.SettingFragment;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Header for one user's profile. It shows the avatar, the name, and the followed, follower and
 * favorite counts. Other users get follow and chat controls; the signed-in user gets notification
 * and settings icons. While attached, it keeps these counts in step with bus events.
 */
public class ProfileHeaderView extends RelativeLayout {

    SpringSimpleDraweeView avatar;
    SpringRelativeLayout avatarLayout;
    SpringImageView notificationIcon;
    SpringImageView settingIcon;
    TextView userName;
    View followed;
    View followers;
    View favorites;
    TextView followedNum;
    TextView followersNum;
    TextView favoritesNum;
    SpringImageView chat;
    SpringImageView follow;
    RelativeLayout followLayout;
    RelativeLayout iconLayout;
    TextView unreadCountTextView;
    ImageView followedDotImageView;
    ImageView followersDotImageView;

    private User user;
    private UnreadCount unreadCount;
    private boolean isOwnProfile;

    public ProfileHeaderView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root and attaching returns this view itself. So the touch
        // listener and the injection below both target the header.
        final View view = inflater.inflate(R.layout.profile_header_view, this);
        // Returning true keeps touches on blank parts of the header from reaching views
        // underneath.
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        // Injection must come after inflation. Until it runs, every view field is null.
        ButterKnife.inject(this, view);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.profile_header_view, this);
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        ButterKnife.inject(this, view);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.profile_header_view, this);
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        ButterKnife.inject(this, view);
    }

    /**
     * This is called from setProfileHeaderView, not from the constructors. Every handler reads
     * user, so clicks must not be wired before a user is set. Calling it again replaces the
     * earlier listeners.
     */
    private void bindClickListeners() {
        followed.setOnClickListener(view -> openFollowedList(view));
        followers.setOnClickListener(view -> openFollowersList(view));
        favorites.setOnClickListener(view -> openFavorites(view));
        follow.setOnClickListener(view -> toggleFollow(view));
        notificationIcon.setOnClickListener(view -> openNotifications(view));
        settingIcon.setOnClickListener(view -> openSettings(view));
        avatarLayout.setOnClickListener(view -> onAvatarClick(view));
        chat.setOnClickListener(view -> openChat(view));
    }

    /**
     * 打开关注了("我"关注的)
     */
    final void openFollowedList(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        FollowedFriendActivity.launch(getContext(), FriendsType.FOLLOWIED, user, isOwnProfile);
        // Opening the list clears the new-followed dot. Only the next UnreadCountEvent can show it
        // again.
        followedDotImageView.setVisibility(View.GONE);
    }

    /**
     * 打开粉丝(关注"我"的)
     */
    final void openFollowersList(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        FollowersFriendActivity.launch(getContext(), FriendsType.FOLLOWERS, user, isOwnProfile);
        followersDotImageView.setVisibility(View.GONE);
    }

    /**
     * 打开收藏帖子列表
     */
    final void openFavorites(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        FavoritesVideoActivity.launch(getContext(), user);
    }

    /**
     * 关注或取消关注
     */
    final void toggleFollow(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // The isFollowing flag flips only after a success reply. A second tap before the reply
        // sends the same request again.
        if (user.isFollowing()) {
            DataClient.service.unfollow(user.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> onUnfollowResponse((BaseResponse) o),
                            e -> Log.e("ProfileHeaderView", "unfollow request failed", e));
        } else {
            DataClient.service.follow(user.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> onFollowResponse((BaseResponse) o),
                            e -> Log.e("ProfileHeaderView", "follow request failed", e));
        }
    }

    private void onUnfollowResponse(BaseResponse baseResponse) {
        // Only a SUCCESS code changes local state; any other code is dropped without notice.
        if (baseResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
            user.setIsFollowing(false);
            // This view receives this post while attached. Its FollowingStateChangeEvent handler
            // then updates the follower count and the follow icon.
            EventBus.getDefault().post(new FollowingStateChangeEvent(new UserFollow(user)));
        }
    }

    final void onFollowResponse(BaseResponse baseResponse) {
        if (baseResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
            user.setIsFollowing(true);
            EventBus.getDefault().post(new FollowingStateChangeEvent(new UserFollow(user)));
        }
    }

    /**
     * 启动用户通知页面
     */
    final void openNotifications(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // This needs a current activity whose layout has R.id.container. commitAllowingStateLoss
        // lets the commit run even after the activity state was saved.
        GaiaApplication.getCurrentActivity().getFragmentManager()
                .beginTransaction().add(R.id.container, NotificationFragment.newInstance(unreadCount)).
                addToBackStack(null).commitAllowingStateLoss();
        // The counts go to the fragment first, then they are cleared here and the badge is hidden.
        // Only the next UnreadCountEvent brings the badge back.
        unreadCount = null;
        EventBus.getDefault().removeStickyEvent(UnreadCountEvent.class);
        unreadCountTextView.setVisibility(View.GONE);
        // This tells subscribers that a fragment now covers the profile.
        EventBus.getDefault().post(new OverlayProfileEvent(true));
    }

    /**
     * 启动app设置界面
     */
    static void openSettings(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        GaiaApplication.getCurrentActivity().getFragmentManager()
                .beginTransaction().add(R.id.container, new SettingFragment()).addToBackStack(null)
                .commitAllowingStateLoss();
        EventBus.getDefault().post(new OverlayProfileEvent(true));
    }

    final void onAvatarClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (isOwnProfile) {
            // On the own profile the avatar starts a change; on other profiles AvatarIvActivity
            // opens with the URL under the "avatar" extra.
            EventBus.getDefault().post(new GetAvatarEvent(UpdateInformationDialog.UpdateFragmentType.PROFILE));
        } else {
            getContext().startActivity(new Intent(getContext(), AvatarIvActivity.class).putExtra("avatar", user.getAvatarUrl()));
        }
    }

    /**
     * 开启聊天页面
     */
    private void openChat(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        ChatMessageActivity.launch(user, null);
    }


    public void setProfileHeaderView(User user) {
        this.user = user;
        // Both the shown user and the current user need a non-null id for this comparison.
        isOwnProfile = user.getId().equals(GaiaApplication.getCurrentUser().getId());
        bindClickListeners();
        avatar.setImageURI(Uri.parse(user.getAvatarUrl()));
        followedNum.setText(String.valueOf(user.getFollowedCount()));
        followersNum.setText(String.valueOf(user.getFollowerCount()));
        favoritesNum.setText(String.valueOf(user.getFavoriteCount()));
        userName.setText(user.getName());
        // A profile other than the signed-in user's shows follow and chat controls; the own
        // profile shows the notification and settings icons.
        if (!user.getId().equals(GaiaApplication.getCurrentUser().getId())) {
            followLayout.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);
            updateFollowIcon();
        } else {
            followLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新关注图标状态
     */
    private void updateFollowIcon() {
        // There are three states: mutual, following only, and not following. Not following shows
        // the add icon whatever isFollowed is.
        if (user.isFollowed() && user.isFollowing()) {
            follow.setImageResource(R.drawable.follow_mutual);
        } else if (user.isFollowing() && !user.isFollowed()) {
            follow.setImageResource(R.drawable.follow);
        } else if (!user.isFollowing()) {
            follow.setImageResource(R.drawable.profile_follow_add);
        }
    }

    public void onEventMainThread(final UnreadCountEvent event) {
        if (isOwnProfile && event != null && event.getUnreadCount() != null) {
            unreadCount = event.getUnreadCount();
            // The badge shows chats plus messages; for example, 2 chats and 3 messages show "5".
            // The follow dots are only refreshed when this total is 0.
            int unreadTotal = unreadCount.getUnreadChatCount() + unreadCount.getUnreadMsgCount();
            if (unreadTotal > 0) {
                unreadCountTextView.setText(String.valueOf(unreadTotal));
                unreadCountTextView.setVisibility(View.VISIBLE);
            } else {
                unreadCountTextView.setVisibility(View.GONE);
                if (unreadCount.getUnreadFollowingCount() > 0) {
                    followedDotImageView.setVisibility(View.VISIBLE);
                } else {
                    followedDotImageView.setVisibility(View.GONE);
                }
                if (unreadCount.getUnreadFollowerCount() > 0) {
                    followersDotImageView.setVisibility(View.VISIBLE);
                } else {
                    followersDotImageView.setVisibility(View.GONE);
                }
            }
        } else {
            // Another profile, or an event without counts, hides only the followers dot.
            followersDotImageView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(final FollowingStateChangeEvent event) {
        if (!isOwnProfile) {
            // On another profile, only events about this same user count. Each change moves the
            // follower count by one and never below 0.
            if (user.getId().equals(event.getUserFollow().getUser().getId())) {
                if (event.getUserFollow().getUser().isFollowing()) {
                    user.setFollowerCount(user.getFollowerCount() + 1);
                } else {
                    if (user.getFollowerCount() > 0) {
                        user.setFollowerCount(user.getFollowerCount() - 1);
                    }
                }
                followersNum.setText(String.valueOf(user.getFollowerCount()));
            }
        } else {
            // On the own profile, any follow change moves the followed count by one, whichever
            // user it concerns.
            if (event.getUserFollow().getUser().isFollowing()) {
                user.setFollowedCount(user.getFollowedCount() + 1);
                user.setIsFollowing(true);
            } else {
                user.setFollowedCount(user.getFollowedCount() - 1);
                user.setIsFollowing(false);
            }
            followedNum.setText(String.valueOf(user.getFollowedCount()));
        }
        updateFollowIcon();
    }

    public void onEventMainThread(final FavoriteStateChangeEvent event) {
        // On the own profile, any favorite change moves this header's count by one, and
        // unfavoriting stops at 0.
        if (!isOwnProfile) {
            return;
        }
        if (event.getPost().isFaved()) {
            user.setFavCount(user.getFavoriteCount() + 1);
            favoritesNum.setText(String.valueOf(user.getFavoriteCount()));
        } else {
            if (user.getFavoriteCount() > 0) {
                user.setFavCount(user.getFavoriteCount() - 1);
            }
            favoritesNum.setText(String.valueOf(user.getFavoriteCount()));
        }
    }


    public void onEventMainThread(final UpdateProfileEvent event) {
        userName.setText(event.getUser().getName());
    }

    public void onEventMainThread(final ShowPhotoEvent event) {
        String newAvatarUrl = event.getAvatarFilePath();
        Uri uri = Uri.parse("file://" + newAvatarUrl);
        avatar.setImageURI(uri);
        // On success, the returned user replaces the current user in GaiaApplication and Config.
        // UpdateProfileEvent then refreshes the name here. On failure only a toast appears, and
        // the avatar shown is not reverted.
        DataClient.updateProfile(new UpdateProfileInfoRequest(newAvatarUrl, null), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleUpdateResponse((UpdateProfileResponse) o, response);
            }

            public void handleUpdateResponse(UpdateProfileResponse updateProfileResponse, Response response) {
                if (updateProfileResponse.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
                    User user = updateProfileResponse.getUser();
                    Log.e("跟新头像", user.getAvatarUrl());
                    GaiaApplication.setCurrentUser(user);
                    Config.setUser(user);
                    EventBus.getDefault().post(new UpdateProfileEvent(user));
                } else {
                    // The server code follows the failure text after a colon.
                    Toast.makeText(getContext(), getContext().getText(R.string.update_information_failure) + ":" + updateProfileResponse.getMeta().getCode(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContext(), getContext().getText(R.string.update_information_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Priority 10 delivers events here before default-priority subscribers on the same thread.
        // Handlers run only between attach and detach. A header the list reuses drops the counts it
        // showed; the last fetched ones, unless the bell was opened since, arrive at once.
        unreadCount = null;
        unreadCountTextView.setVisibility(View.GONE);
        EventBus.getDefault().registerSticky(this, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding or calling a detached view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 拦截触摸事件,不向下层传递
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}

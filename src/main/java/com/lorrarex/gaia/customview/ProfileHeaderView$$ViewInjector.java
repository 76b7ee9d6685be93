package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

/**
 * Sets each view field from its layout id. Every id is required, so a missing view throws during
 * inject instead of leaving a null field.
 */
public class ProfileHeaderView$$ViewInjector<T extends ProfileHeaderView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up, then cast to the field's type. The quoted string names the field in
    // the error if either step fails.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.notification_icon, "field 'notificationIcon'");
    target.notificationIcon = finder.castView(view, R.id.notification_icon, "field 'notificationIcon'");
    view = finder.findRequiredView(source, R.id.setting_icon, "field 'settingIcon'");
    target.settingIcon = finder.castView(view, R.id.setting_icon, "field 'settingIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    // followed, followers and favorites are plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.followed, "field 'followed'");
    target.followed = view;
    view = finder.findRequiredView(source, R.id.followers, "field 'followers'");
    target.followers = view;
    view = finder.findRequiredView(source, R.id.favorites, "field 'favorites'");
    target.favorites = view;
    view = finder.findRequiredView(source, R.id.followed_num, "field 'followedNum'");
    target.followedNum = finder.castView(view, R.id.followed_num, "field 'followedNum'");
    view = finder.findRequiredView(source, R.id.followers_num, "field 'followersNum'");
    target.followersNum = finder.castView(view, R.id.followers_num, "field 'followersNum'");
    view = finder.findRequiredView(source, R.id.favorites_num, "field 'favoritesNum'");
    target.favoritesNum = finder.castView(view, R.id.favorites_num, "field 'favoritesNum'");
    view = finder.findRequiredView(source, R.id.chat, "field 'chat'");
    target.chat = finder.castView(view, R.id.chat, "field 'chat'");
    view = finder.findRequiredView(source, R.id.follow, "field 'follow'");
    target.follow = finder.castView(view, R.id.follow, "field 'follow'");
    view = finder.findRequiredView(source, R.id.follow_layout, "field 'followLayout'");
    target.followLayout = finder.castView(view, R.id.follow_layout, "field 'followLayout'");
    view = finder.findRequiredView(source, R.id.icon_layout, "field 'iconLayout'");
    target.iconLayout = finder.castView(view, R.id.icon_layout, "field 'iconLayout'");
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCountTextView'");
    target.unreadCountTextView = finder.castView(view, R.id.unread_count, "field 'unreadCountTextView'");
    view = finder.findRequiredView(source, R.id.followed_dot_tip, "field 'followedDotImageView'");
    target.followedDotImageView = finder.castView(view, R.id.followed_dot_tip, "field 'followedDotImageView'");
    view = finder.findRequiredView(source, R.id.followers_dot_tip, "field 'followersDotImageView'");
    target.followersDotImageView = finder.castView(view, R.id.followers_dot_tip, "field 'followersDotImageView'");
  }

  /**
   * This clears every field so the target stops referencing its views. The fields need a new
   * inject before any handler touches them again.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.avatarLayout = null;
    target.notificationIcon = null;
    target.settingIcon = null;
    target.userName = null;
    target.followed = null;
    target.followers = null;
    target.favorites = null;
    target.followedNum = null;
    target.followersNum = null;
    target.favoritesNum = null;
    target.chat = null;
    target.follow = null;
    target.followLayout = null;
    target.iconLayout = null;
    target.unreadCountTextView = null;
    target.followedDotImageView = null;
    target.followersDotImageView = null;
  }
}

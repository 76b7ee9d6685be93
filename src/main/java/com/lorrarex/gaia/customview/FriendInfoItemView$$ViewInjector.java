/*
 * Binds the friend row's avatar, name, follow-state icon and new-item tip by resource id onto the
 * target, and nulls them on reset.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class FriendInfoItemView$$ViewInjector<T extends com.lorrarex.gaia.customview.FriendInfoItemView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails with the quoted field name if its id is absent, and castView converts to the
   * field's declared type, so layout ids and field types must agree.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.friend_name, "field 'friendName'");
    target.friendName = finder.castView(view, R.id.friend_name, "field 'friendName'");
    view = finder.findRequiredView(source, R.id.friend_state, "field 'friendState'");
    target.friendState = finder.castView(view, R.id.friend_state, "field 'friendState'");
    view = finder.findRequiredView(source, R.id.new_tip, "field 'newTip'");
    target.newTip = finder.castView(view, R.id.new_tip, "field 'newTip'");
  }

  @Override public void reset(T target) {
    target.avatar = null;
    target.friendName = null;
    target.friendState = null;
    target.newTip = null;
  }
}

/*
 * Binds the title's user-name and friend-type text views by resource id onto the target, and nulls
 * both on reset; a missing id fails with the quoted field name.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class FriendInfoTitle$$ViewInjector<T extends com.lorrarex.gaia.customview.FriendInfoTitle> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'username'");
    target.username = finder.castView(view, R.id.user_name, "field 'username'");
    view = finder.findRequiredView(source, R.id.friend_type, "field 'friendType'");
    target.friendType = finder.castView(view, R.id.friend_type, "field 'friendType'");
  }

  @Override public void reset(T target) {
    target.username = null;
    target.friendType = null;
  }
}

/*
 * Binds a contact row's name text, invite button and initial text to ContactItemView's fields by
 * id, throwing if any is missing. invite is assigned as a plain View with no cast, and reset nulls
 * all three fields.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ContactItemView$$ViewInjector<T extends ContactItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_name, "field 'friendName'");
    target.friendName = finder.castView(view, R.id.friend_name, "field 'friendName'");
    view = finder.findRequiredView(source, R.id.invite, "field 'invite'");
    target.invite = view;
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
  }

  @Override public void reset(T target) {
    target.friendName = null;
    target.invite = null;
    target.lastName = null;
  }
}

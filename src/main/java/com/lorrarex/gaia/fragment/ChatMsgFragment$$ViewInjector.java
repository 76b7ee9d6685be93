/*
 * Binds ChatMsgFragment's view fields to the views of its inflated layout and clears them again.
 * ButterKnife.inject in the fragment's onCreateView reaches inject, and ButterKnife.reset in
 * onDestroyView reaches reset, so the fields hold views only between those two calls.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ChatMsgFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.ChatMsgFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps: findRequiredView looks the id up under source and fails when it is
   * absent, then castView converts the view to the field's declared type. The quoted text only
   * names the field in the failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
    target.refreshRecyclerView = finder.castView(view, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.block, "field 'blockImageView'");
    target.blockImageView = finder.castView(view, R.id.block, "field 'blockImageView'");
    view = finder.findRequiredView(source, R.id.send, "field 'sendTextView'");
    target.sendTextView = finder.castView(view, R.id.send, "field 'sendTextView'");
    view = finder.findRequiredView(source, R.id.edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.send_layout, "field 'sendLayout'");
    target.sendLayout = finder.castView(view, R.id.send_layout, "field 'sendLayout'");
  }

  /**
   * Nulling every field keeps the fragment from holding views of a destroyed layout.
   */
  @Override public void reset(T target) {
    target.refreshRecyclerView = null;
    target.avatarView = null;
    target.nameTextView = null;
    target.blockImageView = null;
    target.sendTextView = null;
    target.editText = null;
    target.sendLayout = null;
  }
}

/*
 * Binds ChatSessionFragment's list and its empty-state view from the layout on inject, and nulls
 * both on reset, paired with ButterKnife.inject and ButterKnife.reset in the fragment.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ChatSessionFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.ChatSessionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_session_recyclerview, "field 'recyclerView'");
    target.sessionList = finder.castView(view, R.id.chat_session_recyclerview, "field 'recyclerView'");
    // emptyView is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.null_view, "field 'nullView'");
    target.emptyView = view;
  }

  @Override public void reset(T target) {
    target.sessionList = null;
    target.emptyView = null;
  }
}

/*
 * Binds the view with id refresh_recycler_view from the inflated layout to the fragment's
 * pullToRefreshRecyclerView field on inject, and sets that field back to null on reset.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;

public class FriendInfosFragment$$ViewInjector<T extends FriendInfosFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.pullToRefreshRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'"), R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
  }

  @Override public void reset(T target) {
    target.pullToRefreshRecyclerView = null;
  }
}

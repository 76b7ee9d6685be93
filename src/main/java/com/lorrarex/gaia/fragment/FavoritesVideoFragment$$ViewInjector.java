/*
 * Binds the view with id refresh_recycler_view into the fragment's pullToRefreshRecyclerView
 * field, and clears that field on reset.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;

public class FavoritesVideoFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.FavoritesVideoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing, instead of
    // returning null.
    view = finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
    target.pullToRefreshRecyclerView = finder.castView(view, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView, so the fragment stops
   * holding the destroyed view.
   */
  @Override public void reset(T target) {
    target.pullToRefreshRecyclerView = null;
  }
}

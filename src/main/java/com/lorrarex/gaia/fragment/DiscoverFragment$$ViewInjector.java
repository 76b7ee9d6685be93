/*
 * Looks up DiscoverFragment's pull-to-refresh list view by id in the inflated layout and stores it
 * in the fragment's field. The finder's required-view lookup fails if the id is absent.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class DiscoverFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.DiscoverFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'refreshRecyclerView'");
    target.refreshRecyclerView = finder.castView(view, R.id.refresh_recycler_view, "field 'refreshRecyclerView'");
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView, so the fragment stops holding the
   * destroyed view.
   */
  @Override public void reset(T target) {
    target.refreshRecyclerView = null;
  }
}

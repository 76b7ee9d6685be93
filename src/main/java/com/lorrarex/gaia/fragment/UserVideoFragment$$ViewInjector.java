/*
 * Binds the fragment's pull-to-refresh list from the inflated layout into refreshRecyclerView.
 * inject looks the view up by id and casts it, and reset sets the field back to null when the
 * fragment's view is torn down.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class UserVideoFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.UserVideoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
    target.refreshRecyclerView = finder.castView(view, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
  }

  @Override public void reset(T target) {
    target.refreshRecyclerView = null;
  }
}

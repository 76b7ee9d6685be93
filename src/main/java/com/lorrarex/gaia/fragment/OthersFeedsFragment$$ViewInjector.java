/*
 * Looks up the pull-to-refresh list view in the inflated layout and stores it in the fragment's
 * field, failing if the id is absent. Reset nulls that field so the fragment stops holding the
 * view.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;

public class OthersFeedsFragment$$ViewInjector<T extends OthersFeedsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
    target.pullToRefreshRecyclerView = finder.castView(view, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
  }

  @Override public void reset(T target) {
    target.pullToRefreshRecyclerView = null;
  }
}

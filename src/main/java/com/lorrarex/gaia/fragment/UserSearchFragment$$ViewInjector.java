/*
 * Binds the fragment's searchRecyclerView field to the view with id search_recyclerview inside the
 * given source view. reset clears that field again.
 */
package com.lorrarex.gaia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class UserSearchFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.UserSearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_recyclerview, "field 'searchRecyclerView'");
    target.searchRecyclerView = (RecyclerView) finder.castView(view, R.id.search_recyclerview, "field 'searchRecyclerView'");
  }

  /**
   * Sets the field back to null so the fragment no longer holds the list view after reset.
   */
  @Override public void reset(T target) {
    target.searchRecyclerView = null;
  }
}

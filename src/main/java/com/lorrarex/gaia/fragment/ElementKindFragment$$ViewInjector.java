/*
 * Looks up the required action_list_view view in a layout, casts it and stores it in the
 * fragment's actionListView field; reset clears that field again.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ElementKindFragment$$ViewInjector<T extends ElementKindFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // This throws if the source has no view with this id, so the layout must contain it.
    view = finder.findRequiredView(source, R.id.action_list_view, "field 'actionListView'");
    target.actionListView = finder.castView(view, R.id.action_list_view, "field 'actionListView'");
  }

  @Override public void reset(T target) {
    target.actionListView = null;
  }
}

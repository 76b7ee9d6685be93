/*
 * Binds three views of the messages layout into the fragment's fields: the list, the view shown
 * when there are no messages, and a text view styled by the fragment. Each lookup fails if its id
 * is absent from the layout, and reset nulls all three so the fragment stops holding them.
 */
package com.lorrarex.gaia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class PostMsgFragment$$ViewInjector<T extends PostMsgFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_recyclerview, "field 'notificationRecycleView'");
    target.recyclerView = finder.castView(view, R.id.notification_recyclerview, "field 'notificationRecycleView'");
    view = finder.findRequiredView(source, R.id.null_view, "field 'nullView'");
    target.nullView = view;
    view = finder.findRequiredView(source, R.id.empty_name, "field 'emptyName'");
    target.emptyName = finder.castView(view, R.id.empty_name, "field 'emptyName'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
    target.nullView = null;
    target.emptyName = null;
  }
}

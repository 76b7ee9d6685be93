/*
 * Binds recyclerView and nullContent of a CaptureLocalVideoFragment from its inflated view in
 * inject, and nulls both in reset. findRequiredView fails if either id is missing from the layout.
 */
package com.lorrarex.gaia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class CaptureLocalVideoFragment$$ViewInjector<T extends CaptureLocalVideoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.null_content_bg, "field 'nullContent'");
    target.nullContent = view;
  }

  /**
   * Clears exactly the two fields inject assigned.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.nullContent = null;
  }
}

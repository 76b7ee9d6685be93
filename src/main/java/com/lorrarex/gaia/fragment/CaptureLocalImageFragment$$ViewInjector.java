/*
 * Binds the views of a CaptureLocalImageFragment layout to its fields and clears them again.
 * inject looks up each required id in the source, casts it to the field's type and assigns it, and
 * reset nulls the same three fields.
 */
package com.lorrarex.gaia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringLinearLayout;

public class CaptureLocalImageFragment$$ViewInjector<T extends CaptureLocalImageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so a layout without any of
    // these views cannot be injected.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.null_content_bg, "field 'nullContent'");
    target.nullContent = view;
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.nextButton = (SpringLinearLayout) finder.castView(view, R.id.next, "field 'next'");
  }

  /**
   * Nulls exactly the fields inject set, so the fragment keeps no references to a discarded view
   * hierarchy.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.nullContent = null;
    target.nextButton = null;
  }
}

/*
 * Binds the views of the subtitle input layout into AddRunManFragment's package-visible fields,
 * and clears them again. These include the three text views and the layout of the length warning.
 * inject runs from onCreateView and reset from onDestroyView.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class AddRunManFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.AddRunManFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with its quoted field description if the id is missing. castView
    // checks the view against the field's type; content stays a plain View.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.closeButton = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.nextButton = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.editText = finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.length_warn_prefix, "field 'lengthWarnPrefix'");
    target.lengthWarnPrefix = finder.castView(view, R.id.length_warn_prefix, "field 'lengthWarnPrefix'");
    view = finder.findRequiredView(source, R.id.length_warn_num, "field 'lengthWarnNum'");
    target.lengthWarnNum = finder.castView(view, R.id.length_warn_num, "field 'lengthWarnNum'");
    view = finder.findRequiredView(source, R.id.length_warn_suffix, "field 'lengthWarnSuffix'");
    target.lengthWarnSuffix = finder.castView(view, R.id.length_warn_suffix, "field 'lengthWarnSuffix'");
    view = finder.findRequiredView(source, R.id.length_warn_layout, "field 'lengthWarnLayout'");
    target.lengthWarnLayout = finder.castView(view, R.id.length_warn_layout, "field 'lengthWarnLayout'");
  }

  /**
   * Clears every field that inject set, so the fragment holds no views once its view is destroyed.
   */
  @Override public void reset(T target) {
    target.contentView = null;
    target.closeButton = null;
    target.nextButton = null;
    target.editText = null;
    target.lengthWarnPrefix = null;
    target.lengthWarnNum = null;
    target.lengthWarnSuffix = null;
    target.lengthWarnLayout = null;
  }
}

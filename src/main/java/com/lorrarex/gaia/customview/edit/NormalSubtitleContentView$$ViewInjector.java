/*
 * Binds three child views of a NormalSubtitleContentView to its fields by resource id, each lookup
 * being required, and clears the same fields again in reset.
 */
package com.lorrarex.gaia.customview.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class NormalSubtitleContentView$$ViewInjector<T extends NormalSubtitleContentView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A required lookup fails when the id is absent from source, and the quoted field name goes
    // into that failure's message.
    view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.subtitle, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.translate_subtitle, "field 'translateSubtitleTextView'");
    target.translateSubtitleTextView = finder.castView(view, R.id.translate_subtitle, "field 'translateSubtitleTextView'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
  }

  /**
   * Nulls every field set by inject, so the target stops holding its child views.
   */
  @Override public void reset(T target) {
    target.subtitleTextView = null;
    target.translateSubtitleTextView = null;
    target.contentLayout = null;
  }
}

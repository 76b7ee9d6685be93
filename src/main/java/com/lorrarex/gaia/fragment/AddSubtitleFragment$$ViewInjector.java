/*
 * Binds the views of the subtitle-entry layout to the package-visible fields of
 * AddSubtitleFragment, and later clears them. inject looks up each id in source through the Finder
 * and casts the view wherever the field has a narrower type. reset nulls the same fields, so the
 * two lists must stay in step. The fragment calls inject after inflating its layout and reset in
 * onDestroyView.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class AddSubtitleFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.AddSubtitleFragment>
    implements ButterKnife.Injector<T>
{
  /**
   * findRequiredView fails when an id is missing from source, so every id listed here must exist
   * in add_subtitle_layout. The quoted description names the field in that failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view;
    // contentView and subtitleLayout are declared as plain View, so they are assigned without a
    // cast. Every other field goes through castView, which checks that the found view fits the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.contentView = view;

    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.closeButton = finder.castView(view, R.id.close, "field 'close'");

    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.nextButton = finder.castView(view, R.id.next, "field 'next'");

    view = finder.findRequiredView(source, R.id.subtitle_layout, "field 'subtitleLayout'");
    target.subtitleLayout = view;

    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.editText = finder.castView(view, R.id.edit, "field 'edit'");

    view = finder.findRequiredView(source, R.id.translate_note, "field 'translateNote'");
    target.translateNote = finder.castView(view, R.id.translate_note, "field 'translateNote'");

    view = finder.findRequiredView(source, R.id.length_warn_prefix, "field 'subtitleLengthWarnPrefix'");
    target.subtitleLengthWarnPrefix = finder.castView(view, R.id.length_warn_prefix, "field 'subtitleLengthWarnPrefix'");

    view = finder.findRequiredView(source, R.id.length_warn_num, "field 'subtitleLengthWarnNum'");
    target.subtitleLengthWarnNum = finder.castView(view, R.id.length_warn_num, "field 'subtitleLengthWarnNum'");

    view = finder.findRequiredView(source, R.id.length_warn_suffix, "field 'subtitleLengthWarnSuffix'");
    target.subtitleLengthWarnSuffix = finder.castView(view, R.id.length_warn_suffix, "field 'subtitleLengthWarnSuffix'");

    view = finder.findRequiredView(source, R.id.length_warn_layout, "field 'subtitleLengthWarnLayout'");
    target.subtitleLengthWarnLayout = finder.castView(view, R.id.length_warn_layout, "field 'subtitleLengthWarnLayout'");
  }

  /**
   * Drops every reference taken in inject so the detached view tree is no longer held by the
   * fragment; any later use of these fields sees null.
   */
  @Override public void reset(T target)
  {
    target.contentView = null;
    target.closeButton = null;
    target.nextButton = null;
    target.subtitleLayout = null;
    target.editText = null;
    target.translateNote = null;
    target.subtitleLengthWarnPrefix = null;
    target.subtitleLengthWarnNum = null;
    target.subtitleLengthWarnSuffix = null;
    target.subtitleLengthWarnLayout = null;
  }
}

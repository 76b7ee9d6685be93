/*
 * Binds the views of the chat box input layout into AddChatBoxFragment's package-visible fields,
 * and clears them again. inject runs from onCreateView and reset from onDestroyView, so the fields
 * are non-null only in between.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class AddChatBoxFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.AddChatBoxFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing. content and
    // chat_child_bg stay plain Views, so they need no cast.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.closeButton = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.nextButton = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.chat_box_edit, "field 'edit'");
    target.editText = finder.castView(view, R.id.chat_box_edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.chat_child_bg, "field 'chatChildBg'");
    target.chatChildBackground = view;
  }

  @Override public void reset(T target) {
    target.contentView = null;
    target.closeButton = null;
    target.nextButton = null;
    target.editText = null;
    target.chatChildBackground = null;
  }
}

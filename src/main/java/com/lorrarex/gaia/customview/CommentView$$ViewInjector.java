/*
 * Binds the three child views of an inflated comment row to CommentView's fields: inject looks
 * each one up by id in the source, failing when it is missing, and casts it to the field's type,
 * while reset sets all three fields back to null.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class CommentView$$ViewInjector<T extends CommentView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.text_bg, "field 'textBg'");
    target.textBg = finder.castView(view, R.id.text_bg, "field 'textBg'");
  }

  @Override public void reset(T target) {
    target.avatar = null;
    target.commentText = null;
    target.textBg = null;
  }
}

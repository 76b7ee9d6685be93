/*
 * Binds five views of the inflated chat-message layout (avatar, text, bubble background, time row
 * and time label) to the matching ChatMsgView fields by id. findRequiredView fails when any id is
 * missing, and reset sets all five back to null.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ChatMsgView$$ViewInjector<T extends com.lorrarex.gaia.customview.ChatMsgView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair looks up one id in source and casts it to the field's declared type; the
        // quoted label only names the field in the error message.
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
        target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
        view = finder.findRequiredView(source, R.id.text_bg, "field 'textBg'");
        target.textBg = finder.castView(view, R.id.text_bg, "field 'textBg'");
        view = finder.findRequiredView(source, R.id.time_layout, "field 'timeLayout'");
        target.timeLayout = finder.castView(view, R.id.time_layout, "field 'timeLayout'");
        view = finder.findRequiredView(source, R.id.time, "field 'timeTextView'");
        target.timeTextView = finder.castView(view, R.id.time, "field 'timeTextView'");
    }

    @Override
    public void reset(T target) {
        target.avatar = null;
        target.commentText = null;
        target.textBg = null;
        target.timeLayout = null;
        target.timeTextView = null;
    }
}

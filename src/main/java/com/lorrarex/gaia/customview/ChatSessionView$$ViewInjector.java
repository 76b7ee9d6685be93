/*
 * Binds seven views of the inflated chat-session row to the matching ChatSessionView fields by id:
 * the spring avatar layout and avatar, the time, title and preview labels, the row layout and the
 * unread badge. It fails when any id is missing.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ChatSessionView$$ViewInjector<T extends com.lorrarex.gaia.customview.ChatSessionView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup casts to the field's declared type, so avatarLayout and avatar must be the
        // spring view classes in the layout, or the cast fails.
        view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
        target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.time, "field 'timeTextView'");
        target.timeTextView = finder.castView(view, R.id.time, "field 'timeTextView'");
        view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.content_text, "field 'contentTextView'");
        target.contentTextView = finder.castView(view, R.id.content_text, "field 'contentTextView'");
        view = finder.findRequiredView(source, R.id.chat_session_layout, "field 'chatSessionLayout'");
        target.chatSessionLayout = finder.castView(view, R.id.chat_session_layout, "field 'chatSessionLayout'");
        view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCountTextView'");
        target.unreadCountTextView = finder.castView(view, R.id.unread_count, "field 'unreadCountTextView'");
    }

    @Override
    public void reset(T target) {
        // Clears every binding so the target keeps no reference to the old view tree.
        target.avatarLayout = null;
        target.avatar = null;
        target.timeTextView = null;
        target.titleTextView = null;
        target.contentTextView = null;
        target.chatSessionLayout = null;
        target.unreadCountTextView = null;
    }
}

/*
 * Binds the one icon field of ChatBoxChildItemView: inject requires the chat_child_icon view and
 * casts it to the field's type, and reset sets the field back to null.
 */
package com.lorrarex.gaia.customview.edit;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ChatBoxChildItemView$$ViewInjector<T extends ChatBoxChildItemView> implements ButterKnife.Injector<T>{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.iconImageView = finder.castView(
                finder.findRequiredView(source, R.id.chat_child_icon, "field 'chatChildIcon'"),
                R.id.chat_child_icon,
                "field 'chatChildIcon'");
    }

    @Override
    public void reset(T target) {
        target.iconImageView = null;
    }
}

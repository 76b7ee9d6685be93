package com.lorrarex.gaia.video.action.chatBox;

import java.util.List;

/**
 * A group of chat boxes shown under one icon. Keeps the given list itself, which its manager
 * fills afterwards.
 */
public class ChatBoxGroup {

    private int iconResId;

    private List<ChatBoxChild> chatBoxChildren;

    public ChatBoxGroup(int iconResId, List<ChatBoxChild> chatBoxChildren) {
        this.iconResId = iconResId;
        this.chatBoxChildren = chatBoxChildren;
    }

    public int getIconResId() {
        return iconResId;
    }

    public List<ChatBoxChild> getChatBoxChildren() {
        return chatBoxChildren;
    }
}

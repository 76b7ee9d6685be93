/*
 * Carries the one ChatBoxChild that was selected, fixed at construction through a final field, for
 * a receiver to read back.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;

/**
 * 选中一个ChatBox事件
 */
public class SelectChatBoxEvent {

    private final ChatBoxChild chatBoxChild;

    public SelectChatBoxEvent(ChatBoxChild chatBoxChild) {
        this.chatBoxChild = chatBoxChild;
    }

    public ChatBoxChild getChatBoxChild() {
        return chatBoxChild;
    }
}

/*
 * Carries the ChatBoxContent for a chat box being added, in a final field that cannot change after
 * construction.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.chatBox.ChatBoxContent;

/**
 * 添加一条新的ChatBox事件
 */
public class NewChatBoxEvent {
    private final ChatBoxContent chatBoxContent;

    public NewChatBoxEvent(ChatBoxContent chatBoxContent) {
        this.chatBoxContent = chatBoxContent;
    }

    public ChatBoxContent getChatBoxContent() {
        return chatBoxContent;
    }
}

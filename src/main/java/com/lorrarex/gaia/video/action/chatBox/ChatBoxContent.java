/*
 * Pairs a chat box layout with its typed text and tags itself CHAT_BOX, so stored JSON is read
 * back as this subclass.
 */
package com.lorrarex.gaia.video.action.chatBox;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * A chat box with the text typed into it.
 */
public class ChatBoxContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private ChatBoxChild chatBoxChild;

    private String content;

    /**
     * The box layout is kept by reference, and the text is stored as given without checks.
     */
    public ChatBoxContent(ChatBoxChild chatBoxChild, String content) {
        super(ActionType.CHAT_BOX);
        this.chatBoxChild = chatBoxChild;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

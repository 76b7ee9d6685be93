package com.lorrarex.gaia.video.action;

/**
 * Kinds of edit action, in the order the edit center shows them.
 */
public enum ActionType {
    SUBTITLE,
    MUSIC,
    FILTER,
    VIDEO_TAG,
    CHAT_BOX,
    STICKER,
    RUN_MAN,
    MONTAGE
}

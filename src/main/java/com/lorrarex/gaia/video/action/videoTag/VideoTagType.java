/*
 * Positions a tag can be chosen at: left, center or right combined with bottom or up, plus
 * CENTER_INPUT.
 */
package com.lorrarex.gaia.video.action.videoTag;

public enum  VideoTagType {
    LEFT_BOTTOM,

    LEFT_UP,

    CENTER_BOTTOM,

    CENTER_UP,

    RIGHT_BOTTOM,

    RIGHT_UP,

    CENTER_INPUT
}

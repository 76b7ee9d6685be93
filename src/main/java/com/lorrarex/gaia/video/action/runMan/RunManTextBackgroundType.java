package com.lorrarex.gaia.video.action.runMan;

/**
 * Run man text background type.
 */
public enum RunManTextBackgroundType {

    CENTER_EXPAND,
    EXPAND,
    FULL
}

package com.lorrarex.gaia.video.action.montage;

/**
 * Speed changes a montage span can apply; NONE means no change.
 */
public enum MontageType {
    NONE,
    SLOW_MOTION,
    FAST,
    REPEAT
}

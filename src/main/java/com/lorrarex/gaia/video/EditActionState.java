package com.lorrarex.gaia.video;

/**
 * Whether an editor shows the recorded actions over its preview.
 */
public enum EditActionState {
    NORMAL,
    PREVIEW
}

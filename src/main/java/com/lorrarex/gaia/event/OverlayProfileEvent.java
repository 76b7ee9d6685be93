/*
 * Carries one overlay flag, set once in the constructor and only readable afterwards.
 */
package com.lorrarex.gaia.event;

public class OverlayProfileEvent {
    private boolean overlay;

    public OverlayProfileEvent(boolean overlay) {
        this.overlay = overlay;
    }

    public boolean isOverlay() {
        return overlay;
    }
}

/*
 * Bundles a MontageType, a speed level and a duration in milliseconds, with the duration limited
 * to at most 3000.
 */
package com.lorrarex.gaia.video.action.montage;

public class Speed {

    private MontageType montageType;
    private int durationMs;
    private int speedLevel;

    public Speed(MontageType montageType, int speedLevel, int durationMs) {
        this.montageType = montageType;
        this.speedLevel = speedLevel;
        // Durations above 3000 are clamped, so 4500 becomes 3000 while 1200 stays 1200.
        this.durationMs = durationMs > 3000 ? 3000 : durationMs;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    public MontageType getMontageType() {
        return montageType;
    }

}

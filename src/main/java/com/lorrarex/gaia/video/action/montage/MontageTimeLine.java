/*
 * Holds a TimeLine together with the MontageType applied over it; both are fixed at construction
 * and returned by the getters without checks or conversion.
 */
package com.lorrarex.gaia.video.action.montage;

import com.lorrarex.gaia.video.action.TimeLine;

public class MontageTimeLine {

    private final TimeLine timeLine;

    private final MontageType montageType;

    public MontageTimeLine(TimeLine timeLine, MontageType montageType) {
        this.timeLine = timeLine;
        this.montageType = montageType;
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    public MontageType getMontageType() {
        return montageType;
    }

}

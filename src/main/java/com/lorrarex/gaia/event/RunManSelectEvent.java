/*
 * Carries the RunManAttribute chosen once running-figure selection finishes, held in a final field
 * and exposed only by its getter.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.runMan.RunManAttribute;

/**
 * 奔跑小人选择完成
 */
public class RunManSelectEvent {
    private final RunManAttribute runManAttribute;

    public RunManSelectEvent(RunManAttribute runManAttribute) {
        this.runManAttribute = runManAttribute;
    }

    public RunManAttribute getRunManAttribute() {
        return runManAttribute;
    }
}

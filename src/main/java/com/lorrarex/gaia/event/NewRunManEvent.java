/*
 * Carries the RunManContent for the new running figure; the reference is final and read only
 * through its getter.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.runMan.RunManContent;

/**
 * 新的奔跑小人事件
 */
public class NewRunManEvent {
    private final RunManContent runManContent;

    public NewRunManEvent(RunManContent runManContent) {
        this.runManContent = runManContent;
    }

    public RunManContent getRunManContent() {
        return runManContent;
    }
}

/*
 * Holds a chosen run-man style and the text typed for it, tagged RUN_MAN. The style is fixed at
 * construction, and the text starts null until setTextContent is called.
 */
package com.lorrarex.gaia.video.action.runMan;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * A run-man style with the text typed for it.
 */
public class RunManContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private RunManAttribute runManAttribute;

    private String textContent;

    public RunManContent(RunManAttribute runManAttribute) {
        super(ActionType.RUN_MAN);
        this.runManAttribute = runManAttribute;
    }

    public RunManAttribute getRunManAttribute() {
        return runManAttribute;
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * Stored as given, with no check against the style's limits.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}

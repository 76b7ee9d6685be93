package com.lorrarex.gaia.video.action;

import java.io.Serializable;

/**
 * What an action shows. Gson rebuilds a stored content as this class first and reads its action
 * type to pick the subclass, so the class stays concrete.
 */
public class ActionContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private ActionType actionType;

    private ActionImageData actionImageData;

    public ActionContent(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public ActionImageData getActionImageData() {
        return actionImageData;
    }

    public void setActionImageData(ActionImageData actionImageData) {
        this.actionImageData = actionImageData;
    }
}

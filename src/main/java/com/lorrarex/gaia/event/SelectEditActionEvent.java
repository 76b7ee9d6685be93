/*
 * Carries the chosen ActionType; the field is public final, so it can be read directly or via the
 * getter.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.ActionType;

public class SelectEditActionEvent {
    public final ActionType editActionType;

    public SelectEditActionEvent(ActionType editActionType){
        this.editActionType = editActionType;
    }

    public ActionType getEditActionType() {
        return editActionType;
    }
}

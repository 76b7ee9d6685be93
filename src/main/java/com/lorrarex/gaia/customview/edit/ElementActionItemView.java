/*
 * A tile that shows the name of one ActionType, looked up by the constant's position, and gives
 * that type back through getActionType.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * One tile of the edit center: the name of an edit action kind, in ActionType order.
 */
public class ElementActionItemView extends FrameLayout {

    /**
     * Indexed by ActionType.ordinal(), so these eight names must stay in the enum's order; a
     * constant at ordinal 8 or higher throws ArrayIndexOutOfBoundsException in setActionType.
     */
    private static final int[] NAMES = {R.string.element_subtitle, R.string.element_music, R.string.element_filter,
            R.string.element_video_tag, R.string.element_chat_box, R.string.element_sticker, R.string.element_run_man,
            R.string.element_montage};

    private final TextView nameView;
    private ActionType actionType;

    public ElementActionItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.element_action_layout, this, true);
        nameView = (TextView) findViewById(R.id.element_action_name);
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
        nameView.setText(NAMES[actionType.ordinal()]);
    }

    public ActionType getActionType() {
        return actionType;
    }
}

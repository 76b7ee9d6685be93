/*
 * Shows the icon and name of one MontageType and keeps the type for getMotageType; every
 * constructor calls initView, which inflates the layout and looks up the two child views once.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.montage.MontageType;

/**
 * Item view showing one montage (speed) type.
 */
public class MontageActionItemView extends RelativeLayout {

    private ImageView icon;

    private TextView name;

    private MontageType montageType;

    public MontageActionItemView(Context context) {
        super(context);
        initView();
    }

    public MontageActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MontageActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.montage_action_layout, this, true);
        icon = ButterKnife.findById(this, R.id.icon);
        name = ButterKnife.findById(this, R.id.name);
    }

    public void setMotageType(MontageType montageType) {
        this.montageType = montageType;
        // Only SLOW_MOTION, FAST and REPEAT set a look; any other type, such as NONE, is still
        // stored but leaves the icon and name as they were.
        switch (montageType) {
            case SLOW_MOTION:
                icon.setImageResource(R.drawable.slow_icon);
                name.setText(R.string.slow_motion_action_name);
                break;
            case FAST:
                icon.setImageResource(R.drawable.fast_icon);
                name.setText(R.string.fast_action_name);
                break;
            case REPEAT:
                icon.setImageResource(R.drawable.repeat_icon);
                // This case uses the plain repeat string rather than an action-name resource like
                // the other two.
                name.setText(R.string.repeat);
                break;
        }
    }

    /**
     * Returns null until setMotageType has been called.
     */
    public MontageType getMotageType() {
        return montageType;
    }
}

/*
 * Builds a horizontal row with one SubtitleActionItemView per SubtitleType constant, in
 * declaration order, and tracks which one is selected. loadSubtitleTypes rebuilds the row and
 * selects the first type; clicks play the click sound and move the selection. No event is sent:
 * callers read the choice through getSelectSubtitleType.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.subtitle.SubtitleType;

import java.util.ArrayList;
import java.util.List;

/**
 * One SubtitleActionItemView per subtitle type, one of them selected.
 */
public class SubtitleListView extends LinearLayout {

    private List<SubtitleActionItemView> itemViews = new ArrayList<>();

    /**
     * Null until loadSubtitleTypes has run; after that it matches the item whose selected state is
     * true.
     */
    private SubtitleType selectSubtitleType;

    public SubtitleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SubtitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SubtitleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void loadSubtitleTypes() {
        removeAllViews();
        itemViews.clear();
        for (SubtitleType subtitleType : SubtitleType.values()) {
            final SubtitleActionItemView itemView = new SubtitleActionItemView(getContext());
            itemView.setSubtitleType(subtitleType);
            itemView.setOnClickListener(v -> onItemClick(itemView));
            itemViews.add(itemView);
            addView(itemView);
        }
        // Index 0 is the first enum constant, so rebuilding the row resets any earlier choice.
        setSelectedItem(0);
    }

    private void onItemClick(SubtitleActionItemView itemView) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        setSelectedItem(itemViews.indexOf(itemView));
    }

    private void setSelectedItem(int selectedIndex) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
        }
        // The type is read back from the item view rather than from SubtitleType.values(), so the
        // selection follows the views as built.
        selectSubtitleType = itemViews.get(selectedIndex).getSubtitleType();
    }

    public SubtitleType getSelectSubtitleType() {
        return selectSubtitleType;
    }
}

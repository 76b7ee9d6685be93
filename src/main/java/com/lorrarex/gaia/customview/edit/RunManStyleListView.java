/*
 * Shows a horizontal row of numbered items, one per RunManAttribute, with a single item selected.
 * setRunManAttributes rebuilds the row and selects the first item; a click plays the click sound
 * and moves the selection. Each selection, the first one included, posts a RunManSelectEvent
 * carrying the attribute at the same index, because itemViews and runManAttributes are kept
 * index-aligned.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.event.RunManSelectEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.runMan.RunManAttribute;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One item per run-man style; the selected style is posted as a RunManSelectEvent.
 */
public class RunManStyleListView extends LinearLayout {

    private List<View> itemViews = new ArrayList<>();

    private List<RunManAttribute> runManAttributes;

    public RunManStyleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RunManStyleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public RunManStyleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void setRunManAttributes(List<RunManAttribute> runManAttributes) {
        this.runManAttributes = runManAttributes;
        removeAllViews();
        itemViews.clear();
        for (int i = 0; i < runManAttributes.size(); i++) {
            final View item = LayoutInflater.from(getContext()).inflate(R.layout.run_man_action_layout, this, false);
            TextView name = ButterKnife.findById(item, R.id.name);
            // Items are labelled by position, not by attribute content: three attributes show 1, 2
            // and 3.
            name.setText(String.valueOf(i + 1));
            item.setOnClickListener(v -> onItemClick(item));
            itemViews.add(item);
            addView(item);
        }
        // Posts an event for the first attribute right away; with an empty list the selection loop
        // runs zero times, so nothing is posted.
        setSelectedItem(0);
    }

    private void onItemClick(View item) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Clicking the item that is already selected posts its event again.
        setSelectedItem(itemViews.indexOf(item));
    }

    private void setSelectedItem(int selectedIndex) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
            if (i == selectedIndex) {
                EventBus.getDefault().post(new RunManSelectEvent(runManAttributes.get(i)));
            }
        }
    }
}

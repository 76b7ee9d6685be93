/*
 * Builds one action button for each ActionType value inside the injected container. Each click
 * plays a click sound and posts a SelectEditActionEvent carrying that button's action type on the
 * event bus. The current video task's duration decides the layout: one horizontal row, or two rows
 * with the buttons split between them. View bindings are released when the view is destroyed.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.edit.ElementActionItemView;
import com.lorrarex.gaia.event.SelectEditActionEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

public class ElementKindFragment extends Fragment {

    LinearLayout actionListView;
    private LinearLayout firstRow;
    private LinearLayout secondRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.element_kind_layout, container, false);
        ButterKnife.inject(this, root);
        setupActionItems();
        return root;
    }

    private void setupActionItems(){
        ActionType[] allActionTypes = ActionType.values();

        // The duration is read once, when the view is created, so the layout does not follow later
        // changes to the task.
        float videoDuration = VideoContentTaskManager.getInstance().getCurrentTask().getDuration();

        this.firstRow = new LinearLayout(getActivity());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        this.actionListView.addView(firstRow);

        /* Above 1, the items alternate between two rows */

        if (videoDuration > 1){
            // Only a duration strictly above 1 builds this second row; a duration of exactly 1 or
            // less takes the single-row branch below.
            this.secondRow = new LinearLayout(getActivity());
            this.secondRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spaces the second row below the first by the action_child_ml dimension, converted to
            // pixels.
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.action_child_ml);
            this.secondRow.setLayoutParams(layoutParams);
            this.actionListView.addView(secondRow);

            for (int i = 0; i < allActionTypes.length; i++) {
                ActionType actionType = allActionTypes[i];
                // Declared final so the anonymous listener can capture it and read its action type
                // on click.
                final ElementActionItemView itemView = new ElementActionItemView(getActivity());
                itemView.setActionType(actionType);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFirstRowActionClick(itemView, v);
                    }
                });
                // Even indices go to the top row and odd ones to the bottom, so with five types,
                // indices 0, 2 and 4 sit on top and 1 and 3 below, keeping enum order within each
                // row.
                if (i % 2 == 0) {
                    firstRow.addView(itemView);
                } else {
                    secondRow.addView(itemView);
                }
            }
        }else{
            for (int i = 0; i < allActionTypes.length; i++) {
                ActionType actionType = allActionTypes[i];
                final ElementActionItemView itemView = new ElementActionItemView(getActivity());
                itemView.setActionType(actionType);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSingleRowActionClick(itemView, v);
                    }
                });
                firstRow.addView(itemView);
            }
        }
    }

    /**
     * The view argument is unused; only the item's action type goes into the posted event.
     */
    static void onFirstRowActionClick(ElementActionItemView itemView, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new SelectEditActionEvent(itemView.getActionType()));
    }

    /**
     * Behaves exactly like onFirstRowActionClick and handles buttons in the single-row layout.
     */
    static void onSingleRowActionClick(ElementActionItemView itemView, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        EventBus.getDefault().post(new SelectEditActionEvent(itemView.getActionType()));
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Nulls actionListView through the injector's reset, so the fragment no longer holds the
        // destroyed view hierarchy.
        ButterKnife.reset(this);
    }
}

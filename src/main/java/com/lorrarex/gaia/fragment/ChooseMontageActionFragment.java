/*
 * Lets the user pick one montage effect for the current video task, record where it applies while
 * the preview plays, and then return to EditCenterActivity. onCreateView binds the views, sizes
 * the preview to the video's aspect ratio, builds one tappable item per montage type and wires the
 * buttons. Tapping an item stores montageType, and next swaps the action panel for the edit panel
 * with that type set on the preview. Each action the preview reports is kept both in recordActions
 * and as a numbered row in recordHistoryLayout, and closing a row removes it from both and from
 * the preview. Back from the edit panel returns to the action panel, while edit-next, or back from
 * the action panel, starts EditCenterActivity and finishes the host activity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.MontageActionItemView;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RecordActionHistoryTimeLineView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.EditActionState;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.montage.MontageType;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChooseMontageActionFragment extends Fragment {

    // Views are assigned by ChooseMontageActionFragment$$ViewInjector
    PreviewVideoView previewVideoView;
    RelativeLayout actionLayout;
    RelativeLayout editLayout;
    LinearLayout actionListView;
    TextView chooseName;
    SpringLinearLayout back;
    SpringLinearLayout next;
    View previewEditVideo;
    TextView recordHistoryName;
    ImageView recordHistoryImage;
    ThumbnailsSeekView editSeekBar;
    SpringLinearLayout editClose;
    SpringLinearLayout editNext;
    LinearLayout recordHistoryLayout;

    private LinearLayout actionRowOne;
    private LinearLayout actionRowTwo;
    /**
     * The item currently marked selected, remembered so the next tap can deselect it; null until
     * the first tap.
     */
    private MontageActionItemView selectedActionView;
    private String videoFilePath;
    /**
     * Holds one entry per row in recordHistoryLayout, added in addRecordAction and removed in
     * removeRecordAction; edit-next only uses it to test whether it is empty.
     */
    private List<RecordActionLocationTask> recordActions = new LinkedList<>();
    private EditActionState editState = EditActionState.NORMAL;
    /**
     * Stays NONE until an item is tapped, and onNextClicked refuses to open the editor while it is
     * NONE.
     */
    private MontageType montageType = MontageType.NONE;
    private final OnBackPressedListener backPressedListener = new OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            return handleBackPressed();
        }
    };

    /**
     * Always returns true, so the back press is consumed here whichever branch exitEditor takes.
     */
    boolean handleBackPressed() {
        exitEditor();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) (getActivity())).addBackPressedListener(backPressedListener);
        View view = inflater.inflate(R.layout.montage_action_fragment, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return consumeTouch(v, event);
            }
        });
        // Must run before the setup calls below, because each of them reads the injected view
        // fields.
        ButterKnife.inject(this, view);
        setupPreview();
        setupActionList();
        bindListeners();
        return view;
    }

    /**
     * Returning true consumes every touch that reaches the root view, so touches do not fall
     * through to views beneath the fragment.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void setupPreview() {
        float videoRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        recordHistoryName.setTypeface(FontsUtils.getTextTypeface());
        chooseName.setTypeface(FontsUtils.getTextTypeface());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewVideoView.getLayoutParams();
        // Keeps the preview at the video's proportions across the full screen width; for example a
        // 1080 px wide screen and a ratio of 1.5 give a height of 720 px.
        layoutParams.height = (int) (SystemUtils.getScreenWidth() / videoRatio);
        previewVideoView.setLayoutParams(layoutParams);
        // Uses the task's output path when it is non-empty and falls back to the input path, so
        // the preview shows the most recent rendering. The same path is later passed to
        // EditCenterActivity.
        videoFilePath = !TextUtils.isEmpty(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()) ? VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath() : VideoContentTaskManager.getInstance().getCurrentTask().getInputPath();
        updatePreviewIcon(EditActionState.NORMAL);
        editSeekBar.setVideoPath(videoFilePath);
        previewVideoView.prepare(true);
    }

    private void setupActionList() {
        float videoRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        actionRowOne = new LinearLayout(getActivity());
        actionRowOne.setOrientation(LinearLayout.HORIZONTAL);
        actionListView.addView(actionRowOne);
        // A ratio above 1 is a wide video with a short preview, which leaves room for items on two
        // rows; otherwise all items go in one row.
        if (videoRatio > 1) {
            actionRowTwo = new LinearLayout(getActivity());
            actionRowTwo.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams actionRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            actionRowLp.topMargin = getResources().getDimensionPixelSize(R.dimen.action_child_ml);
            actionRowTwo.setLayoutParams(actionRowLp);
            actionListView.addView(actionRowTwo);
            int index = 0;
            for (MontageType montageType : MontageType.values()) {
                if (montageType != MontageType.NONE) {
                    final MontageActionItemView view = new MontageActionItemView(getActivity());
                    view.setMotageType(montageType);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMontageItemClick(view, v);
                        }
                    });
                    // index is incremented for every enum value, NONE included, so it equals the
                    // value's ordinal. Items with an even ordinal go to row one and odd ones to
                    // row two; for example the value at ordinal 3 lands in row two.
                    if (index % 2 == 0) {
                        actionRowOne.addView(view);
                    } else {
                        actionRowTwo.addView(view);
                    }
                }
                index++;
            }
        } else {
            for (MontageType montageType : MontageType.values()) {
                if (montageType != MontageType.NONE) {
                    final MontageActionItemView view = new MontageActionItemView(getActivity());
                    view.setMotageType(montageType);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMontageItemSelect(view, v);
                        }
                    });
                    actionRowOne.addView(view);
                }
            }
        }
    }

    /**
     * Plays the click sound and makes the tapped item the single selected montage.
     */
    private void onMontageItemClick(MontageActionItemView actionView, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        setSelectedMontage(actionView.getMotageType(), actionView);
    }

    private void onMontageItemSelect(MontageActionItemView actionView, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        setSelectedMontage(actionView.getMotageType(), actionView);
    }

    private void bindListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked(v);
            }
        });
        editClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditCloseClicked(v);
            }
        });
        editNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditNextClicked(v);
            }
        });
        previewVideoView.setOnVideoPlayProgressListener(new PreviewVideoView.OnVideoPlayProgressListener() {
            @Override
            public void onProgress(int duration, int currentPosition) {
                updateSeekBar(duration, currentPosition);
            }
        });
        previewVideoView.setOnRecordSucceedListener(new PreviewVideoView.OnRecordSucceedListener() {
            @Override
            public void onRecordSucceed(RecordActionLocationTask recordActionLocationTask) {
                ChooseMontageActionFragment.this.onRecordSucceed(recordActionLocationTask);
            }
        });
        // Only user drags seek the video. Progress set from code, by updateSeekBar or
        // selectRecordAction, arrives with fromUser false and is not fed back into seekTo.
        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Log.e("onProgressChanged", "fromUser:" + fromUser + "   progress:" + progress);
                    previewVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        previewEditVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviewToggle(v);
            }
        });
    }

    final void onBackClicked(View view) {
        exitEditor();
    }

    /**
     * The preview is rewound before the recorder opens. Nothing happens while no item was tapped.
     */
    final void onNextClicked(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (montageType == MontageType.NONE) return;
        // Pausing and rewinding before the montage type is set means recording starts from the
        // beginning of the video.
        resetPreview();
        previewVideoView.setCurrentMontageActionType(montageType);
        actionLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    final void onEditCloseClicked(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        actionLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        previewVideoView.reset();
        previewVideoView.start();
    }

    /**
     * Playback is stopped first. With no recorded actions the preview's edit is cancelled;
     * otherwise the preview's current montage is added to the current task before
     * EditCenterActivity opens with the same video path.
     */
    private void onEditNextClicked(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        previewVideoView.stopPlayback();
        if (recordActions.isEmpty()) {
            previewVideoView.cancelEdit();
        } else {
            VideoContentTaskManager.getInstance().getCurrentTask().addAction(previewVideoView.getCurrentMontage());
        }
        startActivity(new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    /**
     * The maximum is reset on every progress callback, so the bar follows the duration the preview
     * reports.
     */
    private void updateSeekBar(int duration, int currentPosition) {
        editSeekBar.setMax(duration);
        editSeekBar.setProgress(currentPosition);
    }

    private void onRecordSucceed(RecordActionLocationTask recordActionLocationTask) {
        addRecordAction(recordActionLocationTask);
    }

    private void onPreviewToggle(View view) {
        togglePreviewState();
    }

    /**
     * If the edit panel is showing, this does the same as the close button: it returns to the
     * action list and restarts the preview. Otherwise it stops playback and leaves for
     * EditCenterActivity.
     */
    private void exitEditor() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (editLayout.getVisibility() == View.VISIBLE) {
            actionLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            previewVideoView.reset();
            previewVideoView.start();
        } else {
            previewVideoView.stopPlayback();
            startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoFilePath));
            getActivity().finish();
        }
    }

    /**
     * Flips between NORMAL and PREVIEW. PREVIEW plays the montage in a loop; NORMAL stops the
     * montage preview and pauses.
     */
    private void togglePreviewState() {
        if (editState == EditActionState.NORMAL) {
            editState = EditActionState.PREVIEW;
        } else {
            editState = EditActionState.NORMAL;
        }
        switch (editState) {
            case PREVIEW:
                previewVideoView.startActionPreview(ActionType.MONTAGE);
                previewVideoView.setLooping(true);
                previewVideoView.start();
                break;
            case NORMAL:
                previewVideoView.stopActionPreview(ActionType.MONTAGE);
                previewVideoView.setLooping(false);
                previewVideoView.pause();
                break;
        }
        updatePreviewIcon(editState);
    }

    /**
     * Marks the preview button selected only in PREVIEW, so its drawable can reflect the state.
     */
    private void updatePreviewIcon(EditActionState editState) {
        switch (editState) {
            case PREVIEW:
                previewEditVideo.setSelected(true);
                break;
            case NORMAL:
                previewEditVideo.setSelected(false);
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views. The back listener is removed as well, so a later back press
        // is not routed to this fragment.
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }

    private void addRecordAction(final RecordActionLocationTask recordActionLocationTask) {
        recordActions.add(recordActionLocationTask);
        final RecordActionHistoryTimeLineView view = new RecordActionHistoryTimeLineView(getActivity());
        // The row number is the child count before this view is added, plus one, so rows are
        // numbered from 1 in insertion order.
        view.bind(recordActionLocationTask, recordHistoryLayout.getChildCount() + 1, recordActionLocationTask.getTimeLine());
        view.setOnCloseListener(new RecordActionHistoryTimeLineView.OnCloseListener() {
            @Override
            public void onClose(Object cursor) {
                removeRecordAction(view, cursor);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecordAction(view, v);
            }
        });
        recordHistoryLayout.addView(view);
        // After addView the layout holds at least one child, so this always ends by hiding the
        // empty-history image.
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
    }

    private void removeRecordAction(RecordActionHistoryTimeLineView view, Object cursor) {
        // The task is read from the row itself and matched in recordActions by creation time; only
        // the first entry with that time is removed.
        RecordActionLocationTask recordAction = (RecordActionLocationTask) view.getCursor();
        ListIterator<RecordActionLocationTask> actionListIterator = recordActions.listIterator();
        while (actionListIterator.hasNext()) {
            if (actionListIterator.next().getCreateTimeMs() == recordAction.getCreateTimeMs()) {
                actionListIterator.remove();
                break;
            }
        }

        // Renumbering starts at the closed row's own index while it is still attached. With rows
        // 1, 2 and 3, closing row 2 renumbers it to 1 just before it is removed and turns row 3
        // into 2.
        int index = recordHistoryLayout.indexOfChild(view);
        for (; index < recordHistoryLayout.getChildCount(); index++) {
            RecordActionHistoryTimeLineView child = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(index);
            child.setPosition(child.getPosition() - 1);
        }
        recordHistoryLayout.removeView(view);
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
        previewVideoView.removeAction(recordAction, ActionType.MONTAGE);
    }

    private void selectRecordAction(RecordActionHistoryTimeLineView view, View view1) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Exactly one row ends up selected: the tapped one.
        for (int index = 0; index < recordHistoryLayout.getChildCount(); index++) {
            RecordActionHistoryTimeLineView child = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(index);
            if (child.equals(view)) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        RecordActionLocationTask cursor = (RecordActionLocationTask) view.getCursor();
        if (cursor != null) {
            previewVideoView.selectAction(cursor);
            // Moves the bar to the start of the action's timeline; since fromUser is false here,
            // the video itself is positioned only by selectAction.
            editSeekBar.setProgress(cursor.getTimeLine().getStartTime());
        }
    }

    /**
     * Keeps one item selected at a time by clearing the previous one first. The passed view must
     * not be null, because it is marked selected right away.
     */
    private void setSelectedMontage(MontageType montageType, MontageActionItemView selectedActionView) {
        this.montageType = montageType;
        if (this.selectedActionView != null) {
            this.selectedActionView.setSelected(false);
        }
        this.selectedActionView = selectedActionView;
        this.selectedActionView.setSelected(true);
    }

    private void resetPreview() {
        previewVideoView.pause();
        previewVideoView.seekTo(0);
        editSeekBar.setProgress(0);
    }
}

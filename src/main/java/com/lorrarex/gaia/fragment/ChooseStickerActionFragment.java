/*
 * Lets the user choose a sticker for the current video task, record where it appears, and return
 * to the edit center. onCreateView inflates the layout and injects the views. initPreview then
 * sizes the player and loads the sticker list, and bindListeners wires the clicks, the seek bar,
 * the player callbacks and the event bus; onDestroyView undoes those registrations. Two panels
 * alternate, selection (actionLayout) and editing (editLayout), and the player's record callback
 * fills recordActionTasks and a numbered history row list. Every exit stops playback, starts
 * EditCenterActivity with the preview path and finishes the host activity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RecordActionHistoryTimeLineView;
import com.lorrarex.gaia.customview.edit.StickerListView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;
import com.lorrarex.gaia.event.SelectStickerEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.EditActionState;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.sticker.DefaultStickerManager;
import com.lorrarex.gaia.video.action.sticker.StickerImageData;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChooseStickerActionFragment extends Fragment {

    /**
     * Assigned by the generated injector during onCreateView and set back to null by
     * ButterKnife.reset in onDestroyView, so they are valid only between those calls.
     */
    PreviewVideoView videoView;
    RelativeLayout actionLayout;
    RelativeLayout editLayout;
    TextView chooseChatBoxName;
    SpringLinearLayout backButton;
    SpringLinearLayout nextButton;
    View previewImageView;
    TextView recordHistoryName;
    ImageView recordHistoryImage;
    ThumbnailsSeekView editSeekBar;
    SpringLinearLayout editCloseButton;
    SpringLinearLayout editNextButton;
    LinearLayout recordHistoryLayout;
    StickerListView stickerListView;

    private StickerImageData selectedStickerData;
    private String videoPath;
    /**
     * Tasks reported by the player's record callback, in arrival order; whether it is empty
     * decides what the edit-panel next button commits.
     */
    private List<RecordActionLocationTask> recordActionTasks = new LinkedList<>();
    /**
     * Flipped between NORMAL and PREVIEW by the preview button.
     */
    private EditActionState actionState = EditActionState.NORMAL;
    private ChooseStickerStatus status = ChooseStickerStatus.SELECT;
    /**
     * Held in one final field so the exact instance added in onCreateView is the one removed in
     * onDestroyView.
     */
    private final OnBackPressedListener onBackPressedListener = this::handleBackPressed;

    // Back press returns from the edit panel to the selection, else leaves for the edit center; it is reported as handled.
    final boolean handleBackPressed() {
        onBackPressed();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addOnBackPressedListener(onBackPressedListener);
        View view = inflater.inflate(R.layout.sticker_action_fragment, container, false);
        // Consume all touches so they don't reach the views underneath.
        view.setOnTouchListener((view_, motionEvent) -> true);
        // Views must be injected before initPreview and bindListeners, since both dereference the
        // view fields.
        ButterKnife.inject(this, view);
        initPreview();
        bindListeners();
        return view;
    }

    private void initPreview() {
        float aspectRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        recordHistoryName.setTypeface(FontsUtils.getTitleTypeface());
        chooseChatBoxName.setTypeface(FontsUtils.getTitleTypeface());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Height follows the task's width-to-height ratio at full screen width; for example, a
        // 1080-pixel width with ratio 16/9 gives (int) 607.5 = 607.
        layoutParams.height = (int) (SystemUtils.getScreenWidth() / aspectRatio);
        videoView.setLayoutParams(layoutParams);
        // The task's output file is previewed when its path is non-empty; otherwise the input file
        // is used.
        videoPath = (!TextUtils.isEmpty(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath())
                ? VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()
                : VideoContentTaskManager.getInstance().getCurrentTask().getInputPath());
        updatePreviewState(EditActionState.NORMAL);
        stickerListView.setStickerImageDataList(DefaultStickerManager.getInstance().getStickerImageDataList());
        // The first default sticker is preselected; with an empty list the field keeps its prior
        // value, which is null on first creation.
        if (DefaultStickerManager.getInstance().getStickerImageDataList().size() > 0)
            selectedStickerData = DefaultStickerManager.getInstance().getStickerImageDataList().get(0);
        videoView.previewSticker(selectedStickerData);
        editSeekBar.setVideoPath(videoPath);
        videoView.prepare(true);
    }

    private void bindListeners() {
        // Registration lets onEventMainThread receive SelectStickerEvent on the main thread;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onNextClick);
        editCloseButton.setOnClickListener(this::onEditCloseClick);
        editNextButton.setOnClickListener(this::onEditNextClick);
        videoView.setOnVideoPlayProgressListener(this::updateSeekProgress);
        videoView.setOnRecordSucceedListener(this::onRecordSucceed);
        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player, so setProgress calls from updateSeekProgress
                // and selectRecordAction don't feed back into seekTo.
                if (fromUser) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The sticker preview runs while the user drags and stops when the drag ends.
                videoView.startActionPreview(ActionType.STICKER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.stopActionPreview(ActionType.STICKER);
            }
        });
        previewImageView.setOnClickListener(this::onPreviewClick);
    }

    void onBackClick(View view) {
        finishEditing();
    }

    void onNextClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Playback returns to the start even when no sticker is selected and the panel stays as it
        // is.
        resetPlayback();
        // Reads the list view's own selection, not selectedStickerData.
        if (stickerListView.getSelectStickerImageData() == null) return;
        actionLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        videoView.setActionEnabled(false);
        videoView.setStickerImageData(stickerListView.getSelectStickerImageData());
        // Opening the edit panel sets status to RECORD; onBackPressed tells the panels apart by
        // editLayout visibility.
        status = ChooseStickerStatus.RECORD;
    }

    void onEditCloseClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        actionLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        // Returns to the selection panel and resumes playback; recorded tasks and history rows are
        // left in place.
        videoView.start();
    }

    private void onEditNextClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.stopPlayback();
        if (recordActionTasks.isEmpty()) { // If nothing was recorded, remove the preview task.
            videoView.cancelEdit();
        } else {
            // Only the player's current sticker is added to the task, in a single addAction call.
            VideoContentTaskManager.getInstance().getCurrentTask().addAction(videoView.getCurrentSticker());
        }
        // The video_file_path extra carries the same path used for preview; finishing the host
        // removes this screen from the back stack.
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra
                ("video_file_path", videoPath));
        getActivity().finish();
    }

    private void updateSeekProgress(int max, int progress) {
        // Called by the player on each progress report, refreshing the range as well as the
        // position.
        editSeekBar.setMax(max);
        editSeekBar.setProgress(progress);
    }

    private void onRecordSucceed(RecordActionLocationTask recordActionTask) {
        addRecordAction(recordActionTask);
    }

    private void onPreviewClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        togglePreview();
    }

    private void finishEditing() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.stopPlayback();
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra
                ("video_file_path", videoPath));
        getActivity().finish();
    }

    public void onBackPressed() {
        // Back from the edit panel returns to selection and prepares the player again; back from
        // selection leaves without adding any recorded action to the task.
        if (editLayout.getVisibility() == View.VISIBLE) {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            actionLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            videoView.prepare(true);
        } else {
            videoView.stopPlayback();
            startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra ("video_file_path", videoPath));
            getActivity().finish();
        }
    }

    private void togglePreview() {
        // Each tap flips the state: the first tap from NORMAL gives PREVIEW, looping the video
        // with the sticker preview on; the next tap stops the preview, turns looping off and
        // resets the player.
        if (actionState == EditActionState.NORMAL) {
            actionState = EditActionState.PREVIEW;
        } else {
            actionState = EditActionState.NORMAL;
        }
        switch (actionState) {
            case NORMAL:
                videoView.stopActionPreview(ActionType.STICKER);
                videoView.setLooping(false);
                videoView.reset();
                break;
            case PREVIEW:
                videoView.startActionPreview(ActionType.STICKER);
                videoView.setLooping(true);
                videoView.start();
                break;
        }
        // The button's selected state mirrors actionState.
        updatePreviewState(actionState);
    }

    private void updatePreviewState(EditActionState state) {
        switch (state) {
            case NORMAL:
                previewImageView.setSelected(false);
                break;
            case PREVIEW:
                previewImageView.setSelected(true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After ButterKnife.reset every view field is null, so nothing here may touch views
        // afterwards.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeOnBackPressedListener(onBackPressedListener);
    }

    private void addRecordAction(RecordActionLocationTask recordActionTask) {
        recordActionTasks.add(recordActionTask);
        RecordActionHistoryTimeLineView view = new RecordActionHistoryTimeLineView(getActivity());
        // Rows are numbered from 1 in insertion order: with two rows present, the new row gets
        // number 3.
        view.bind(recordActionTask, recordHistoryLayout.getChildCount() + 1, recordActionTask.getTimeLine());
        // Both callbacks capture this row so that removal and selection act on the right entry.
        view.setOnCloseListener(o -> removeRecordAction(view, o));
        view.setOnClickListener(v -> selectRecordAction(view, v));
        recordHistoryLayout.addView(view);
        updateRecordHistoryLayoutState();
    }

    private void removeRecordAction(RecordActionHistoryTimeLineView view, Object o) {
        RecordActionLocationTask recordActionTask = (RecordActionLocationTask) view.getCursor();
        for (ListIterator<RecordActionLocationTask> iterator = recordActionTasks.listIterator(); iterator.hasNext(); ) {
            RecordActionLocationTask recordActionTask_ = iterator.next();
            // Tasks are matched by creation time and only the first match is removed; if none
            // matches, the list stays unchanged while the row is still removed below.
            if (recordActionTask_.getCreateTimeMs() == recordActionTask.getCreateTimeMs()) {
                iterator.remove();
                break;
            }
        }
        // Renumbers from the removed row to the end before removing it, so later rows close the
        // gap: removing row 2 of 4 turns rows 3 and 4 into 2 and 3.
        for (int i = recordHistoryLayout.indexOfChild(view), childCount = recordHistoryLayout.getChildCount(); i < childCount; ++i) {
            RecordActionHistoryTimeLineView recordActionHistoryTimeLineView = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            recordActionHistoryTimeLineView.setPosition(recordActionHistoryTimeLineView.getPosition() - 1);
        }
        recordHistoryLayout.removeView(view);
        updateRecordHistoryLayoutState();
        // The player is told last to drop the same task as a sticker action.
        videoView.removeAction(recordActionTask, ActionType.STICKER);
    }

    private void updateRecordHistoryLayoutState() {
        // The placeholder image is visible only while the history has no rows.
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
    }

    private void selectRecordAction(RecordActionHistoryTimeLineView view, View view_) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Exactly the clicked row ends up selected; all others are cleared.
        for (int i = 0, childCount = recordHistoryLayout.getChildCount(); i < childCount; ++i) {
            RecordActionHistoryTimeLineView recordActionHistoryTimeLineView = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            if (recordActionHistoryTimeLineView.equals(view)) {
                recordActionHistoryTimeLineView.setSelected(true);
            } else {
                recordActionHistoryTimeLineView.setSelected(false);
            }
        }
        RecordActionLocationTask recordActionTask = (RecordActionLocationTask) view.getCursor();
        // A row with no task keeps the new highlight but moves neither the player nor the seek
        // bar.
        if (recordActionTask == null) return;
        videoView.selectAction(recordActionTask);
        // The seek bar jumps to the start of the selected task's time line.
        editSeekBar.setProgress(recordActionTask.getTimeLine().getStartTime());
    }

    private void resetPlayback() {
        // Run before the edit panel opens, so the player and seek bar both stand at 0.
        videoView.reset();
        videoView.seekTo(0);
        editSeekBar.setProgress(0);
    }

    public void onEventMainThread(SelectStickerEvent event) {
        // Updates the preselected sticker and shows it on the player.
        selectedStickerData = event.getStickerImageData();
        videoView.previewSticker(selectedStickerData);
    }

    /**
     * status moves from SELECT to RECORD when the edit panel opens.
     */
    enum ChooseStickerStatus { SELECT, RECORD }
}

/*
 * Lets the user pick a subtitle type over a video preview, open a screen to enter its text, record
 * placements and then commit or drop the result before returning to the edit center. onCreateView
 * registers a back-press listener, inflates and binds the layout, sizes and prepares the video,
 * and wires listeners, including EventBus registration; onDestroyView undoes these registrations.
 * Entered text arrives as a NewSubtitleEvent and swaps the action layout for the edit layout. Each
 * recording the video view reports is kept in recordActionTasks and shown as a numbered history
 * entry. Every exit starts EditCenterActivity with the same video path and finishes the host
 * activity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RecordActionHistoryTimeLineView;
import com.lorrarex.gaia.customview.edit.SubtitleListView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewSubtitleEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.EditActionState;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChooseSubtitleActionFragment extends Fragment {

    private String videoFilePath;
    private SubtitleContent subtitleContent;
    /**
     * Starts as NORMAL; togglePreviewMode flips it between NORMAL and PREVIEW, and a new non-empty
     * subtitle forces it back to NORMAL.
     */
    private EditActionState actionState = EditActionState.NORMAL;
    /**
     * Holds recorded placements in the order they arrive. onNextClick uses its emptiness to choose
     * between cancelling and committing, and removeRecordAction deletes entries by creation time.
     */
    private List<RecordActionLocationTask> recordActionTasks = new LinkedList<>();

    /**
     * Left without a private modifier so the generated injector in the same package can assign
     * them; they are null outside the inject/reset window.
     */
    SubtitleListView subtitleListView;
    SpringLinearLayout closeButton;
    SpringLinearLayout addButton;
    View actionLayout;
    View editLayout;
    View previewEditButton;
    SpringLinearLayout editNextButton;
    LinearLayout recordHistoryLayout;
    ImageView recordHistoryImageView;
    ThumbnailsSeekView editSeekBar;
    PreviewVideoView videoView;

    /**
     * Kept in one final field so the listener instance added in onCreateView is the same one
     * removed in onDestroyView.
     */
    private final OnBackPressedListener backPressedListener = this::handleBackPressed;
    SpringLinearLayout editCloseButton;

    /**
     * Back does the same as the close button: it plays the click, cancels the edit and reopens the
     * edit center.
     */
    final boolean handleBackPressed() {
        returnToEditCenter();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        final View view = inflater.inflate(R.layout.subtitle_action_fragment, container, false);
        // The root view consumes every touch, so taps on empty areas do not fall through to
        // whatever lies beneath this fragment.
        view.setOnTouchListener(ChooseSubtitleActionFragment::consumeTouchEvent);
        // Binding must come before initVideoView and setupListeners, because both dereference the
        // injected fields.
        ButterKnife.inject(this, view);
        initVideoView();
        setupListeners();
        return view;
    }

    static boolean consumeTouchEvent(final View view, final MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from EventBus before the views are nulled, so no event handler runs against
        // cleared fields.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }

    private void initVideoView() {
        final float ratio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        // The path comes from the host activity's intent and is handed on to EditCenterActivity on
        // every exit.
        videoFilePath = getActivity().getIntent().getStringExtra("video_file_path");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Height follows the task's aspect ratio at full screen width. For example, a width of
        // 1080 and a ratio of 16/9 give 1080 / 1.7778 = 607.5, truncated to 607.
        layoutParams.height = (int) (SystemUtils.getScreenWidth() / ratio);
        editSeekBar.setVideoPath(videoFilePath);
        videoView.setLayoutParams(layoutParams);
        videoView.prepare(true);
        subtitleListView.loadSubtitleTypes();
    }

    private void returnToEditCenter() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.cancelEdit();
        // Starting EditCenterActivity and finishing the host replaces this screen instead of
        // returning along the back stack.
        startActivity(new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    private void setupListeners() {
        EventBus.getDefault().register(this);
        closeButton.setOnClickListener(this::onCloseClick);
        addButton.setOnClickListener(this::onAddSubtitleClick);
        editNextButton.setOnClickListener(this::onNextClick);
        editCloseButton.setOnClickListener(this::onEditCloseClick);
        videoView.setOnRecordSucceedListener(this::onRecordSucceed);
        previewEditButton.setOnClickListener(this::onPreviewClick);
        videoView.setOnVideoPlayProgressListener(this::updateProgress);
        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video. updateProgress also sets progress during
                // playback, and seeking on those calls would feed playback back into itself.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is dragged, the subtitle preview is on, so scrubbing shows
                // subtitles at each position; releasing the thumb turns it off again.
                videoView.startActionPreview(ActionType.SUBTITLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.stopActionPreview(ActionType.SUBTITLE);
            }
        });
    }

    final void onCloseClick(final View view) {
        returnToEditCenter();
    }

    final void onAddSubtitleClick(final View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        resetPreview();
        final AddSubtitleFragment fragment = new AddSubtitleFragment();
        final Bundle args = new Bundle();
        // The selected type is passed as its string form under "subtitle_type". The new fragment
        // is added into other_container over this one and put on the back stack.
        args.putString("subtitle_type", subtitleListView.getSelectSubtitleType().toString());
        fragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .add(R.id.other_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    final void onNextClick(final View view) {
        videoView.stopPlayback();
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // With no recorded placement, the pending edit is cancelled. Otherwise, only the video
        // view's current subtitle is added to the task, however many placements were recorded.
        if (recordActionTasks.isEmpty()) {
            videoView.cancelEdit();
        } else {
            VideoContentTaskManager.getInstance().getCurrentTask().addAction(videoView.getCurrentSubtitle());
        }
        startActivity(new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    private void onEditCloseClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.cancelEdit();
        startActivity(new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    private void onRecordSucceed(RecordActionLocationTask task) {
        addRecordAction(task);
    }

    private void onPreviewClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        togglePreviewMode();
    }

    private void updateProgress(final int max, final int current) {
        editSeekBar.setMax(max);
        editSeekBar.setProgress(current);
    }

    public void onEventMainThread(final NewSubtitleEvent event) {
        editSeekBar.setMax(videoView.getDuration());
        subtitleContent = event.getSubtitleContent();
        // Empty text leaves the screen unchanged. Non-empty text turns preview off, rewinds, swaps
        // to the edit layout and hands the content to the video view.
        if (!TextUtils.isEmpty(subtitleContent.getContent())) {
            actionState = EditActionState.NORMAL;
            updatePreviewState(EditActionState.NORMAL);
            resetPreview();
            actionLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            videoView.setCurrentSubtitle(subtitleContent);
        }
    }

    //  动作添加后在历史记录区域展示
    private void addRecordAction(final RecordActionLocationTask task) {
        // Does nothing when the fragment is detached or the video view reported no task.
        if (getActivity() != null && task != null) {
            recordActionTasks.add(task);
            final RecordActionHistoryTimeLineView recordHistoryTimeLineView = new RecordActionHistoryTimeLineView(getActivity());
            // Positions are 1-based and follow the list length; with two entries already shown,
            // the new one gets 3.
            recordHistoryTimeLineView.bind(task, recordHistoryLayout.getChildCount() + 1, task.getTimeLine());
            // Both handlers capture this entry view, so removal and selection act on the entry
            // that was tapped.
            recordHistoryTimeLineView.setOnCloseListener(close -> removeRecordAction(recordHistoryTimeLineView, close));
            recordHistoryTimeLineView.setOnClickListener(view -> selectRecordAction(recordHistoryTimeLineView, view));
            recordHistoryLayout.addView(recordHistoryTimeLineView);
            if (recordHistoryLayout.getChildCount() == 0) {
                recordHistoryImageView.setVisibility(View.VISIBLE);
            } else {
                recordHistoryImageView.setVisibility(View.GONE);
            }
        }
    }

    private void removeRecordAction(final RecordActionHistoryTimeLineView recordHistoryTimeLineView, final Object cursor) {
        final RecordActionLocationTask recordActionLocationTask = (RecordActionLocationTask) recordHistoryTimeLineView.getCursor();
        ListIterator<RecordActionLocationTask> iterator = recordActionTasks.listIterator();
        while (iterator.hasNext()) {
            // Matches on creation time and removes only the first matching task.
            if (iterator.next().getCreateTimeMs() == recordActionLocationTask.getCreateTimeMs()) {
                iterator.remove();
                break;
            }
        }
        int pos = recordHistoryLayout.indexOfChild(recordHistoryTimeLineView);
        // Starts at the removed entry's own index, so it and every later entry drop by one before
        // removal. With entries 1, 2, 3 and the second removed, the loop yields 1, 1, 2, and
        // removing the middle view leaves 1, 2.
        for (int i = pos; i < recordHistoryLayout.getChildCount(); i++) {
            final RecordActionHistoryTimeLineView child = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            child.setPosition(child.getPosition() - 1);
        }
        recordHistoryLayout.removeView(recordHistoryTimeLineView);
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImageView.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImageView.setVisibility(View.GONE);
        }
        videoView.removeAction(recordActionLocationTask, ActionType.SUBTITLE);
    }

    private void selectRecordAction(final RecordActionHistoryTimeLineView recordHistoryTimeLineView, final View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        RecordActionHistoryTimeLineView child;
        for (int i = 0; i < recordHistoryLayout.getChildCount(); i++) {
            child = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            // Only the tapped entry ends up selected; all others are cleared.
            if (child.equals(recordHistoryTimeLineView)) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        final RecordActionLocationTask cursor = (RecordActionLocationTask) recordHistoryTimeLineView.getCursor();
        if (cursor != null) {
            videoView.selectAction(cursor);
            // Moves the seek bar to the selected placement's start time. This is a programmatic
            // change, so the seek listener does not seek the video.
            editSeekBar.setProgress(cursor.getTimeLine().getStartTime());
        }
    }

    private void togglePreviewMode() {
        // Flips the state first, then the switch applies the new value: PREVIEW starts the
        // subtitle preview with looping playback, while NORMAL stops the preview and pauses.
        if (actionState == EditActionState.NORMAL) {
            actionState = EditActionState.PREVIEW;
        } else {
            actionState = EditActionState.NORMAL;
        }
        switch (actionState) {
            case NORMAL:
                videoView.stopActionPreview(ActionType.SUBTITLE);
                videoView.setLooping(false);
                videoView.pause();
                break;
            case PREVIEW:
                videoView.startActionPreview(ActionType.SUBTITLE);
                videoView.setLooping(true);
                videoView.start();
                break;
        }
        updatePreviewState(actionState);
    }

    private void updatePreviewState(final EditActionState state) {
        switch (state) {
            case NORMAL:
                previewEditButton.setSelected(false);
                break;
            case PREVIEW:
                previewEditButton.setSelected(true);
                break;
        }
    }

    public void onEventMainThread(final DestroyAddActionFragmentEvent event) {
        // When a DestroyAddActionFragmentEvent arrives, playback is started again.
        stopPreview();
    }

    private void stopPreview() {
        // videoView becomes null after ButterKnife.reset, so a late call does nothing.
        if (videoView != null) {
            videoView.start();
        }
    }

    private void resetPreview() {
        // Called before the text screen opens and for each new subtitle, so editing always starts
        // from position 0 with the seek bar matching.
        videoView.pause();
        videoView.seekTo(0);
        editSeekBar.setProgress(0);
    }
}

/*
 * Lets the user pick a run man style and place it over the current video, records where it
 * appears, and then returns to the edit center. onCreateView registers a back listener, inflates
 * and injects the views, sizes the preview from the current task's aspect ratio, and wires the
 * click, seek and EventBus listeners. A RunManSelectEvent stores the chosen style as
 * runManContent. Next passes that content to AddRunManFragment. A NewRunManEvent carrying text
 * swaps the action layout for the edit layout. Recorded placements build up in recordTasks and, in
 * step with it, as numbered rows in recordHistoryLayout. The edit Next button commits the video
 * view's current run man only if at least one placement was recorded. onDestroyView undoes the
 * injection, the EventBus registration and the back listener.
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
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RecordActionHistoryTimeLineView;
import com.lorrarex.gaia.customview.edit.RunManStyleListView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewRunManEvent;
import com.lorrarex.gaia.event.RunManSelectEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.EditActionState;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.runMan.DefaultRunManManager;
import com.lorrarex.gaia.video.action.runMan.RunManContent;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChooseRunManActionFragment extends Fragment {

    SpringLinearLayout backLayout;
    SpringLinearLayout nextLayout;
    PreviewVideoView videoView;
    View previewImageView;
    RelativeLayout actionLayout;
    RelativeLayout editLayout;
    TextView chooseChatBoxName;
    TextView recordHistoryName;
    ImageView recordHistoryImage;
    SpringLinearLayout editCloseLayout;
    SpringLinearLayout editNextLayout;
    ThumbnailsSeekView editSeekBar;
    LinearLayout recordHistoryLayout;
    RunManStyleListView runManStyleListView;
    private RunManContent runManContent;
    private String videoPath;
    private List<RecordActionLocationTask> recordTasks = new LinkedList<>();
    private EditActionState editActionState = EditActionState.NORMAL;

    /**
     * Kept in a field so the same instance added in onCreateView can be removed in onDestroyView.
     */
    private final OnBackPressedListener backPressedListener = () -> handleBackPressed();

    /**
     * Always returns true after leaving for the edit center.
     */
    final boolean handleBackPressed() {
        returnToEditCenter();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        View rootView = inflater.inflate(R.layout.run_man_action_fragment, container, false);
        // Returning true consumes every touch that reaches the root, so those touches are not
        // passed on to views behind this fragment.
        rootView.setOnTouchListener(ChooseRunManActionFragment::consumeTouch);
        // Must run before setupPreview and registerListeners, because both dereference the
        // injected fields.
        ButterKnife.inject(this, rootView);
        setupPreview();
        registerListeners();
        return rootView;
    }

    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void setupPreview() {
        float videoWidth = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        chooseChatBoxName.setTypeface(FontsUtils.getTitleTypeface());
        recordHistoryName.setTypeface(FontsUtils.getTitleTypeface());

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The preview fills the screen width, and its height is that width divided by the task's
        // aspect ratio. For example, a 1080 px wide screen and a ratio of 1.5 give a height of 720
        // px.
        int height = (int) (SystemUtils.getScreenWidth() / videoWidth);
        lp.height = height;

        videoView.setLayoutParams(lp);
        // Prefers the current task's output path and falls back to its input path when the output
        // path is null or empty. Every exit to the edit center passes this path along.
        videoPath = TextUtils.isEmpty(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()) ? VideoContentTaskManager.getInstance().getCurrentTask().getInputPath() : VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath();
        // Starts the preview button unselected, matching the initial NORMAL value of
        // editActionState.
        updatePreviewState(EditActionState.NORMAL);
        runManStyleListView.setRunManAttributes(DefaultRunManManager.getInstance().getRunManAttributes());
        videoView.prepare(true);
        // Must follow the videoPath assignment above.
        editSeekBar.setVideoPath(videoPath);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart","onStart");
    }

    private void registerListeners() {
        // Needed for the onEventMainThread handlers to receive events; undone in onDestroyView.
        EventBus.getDefault().register(this);
        backLayout.setOnClickListener(this::onBackClick);
        nextLayout.setOnClickListener(this::onNextClick);
        editCloseLayout.setOnClickListener(this::onEditCloseClick);
        editNextLayout.setOnClickListener(this::onEditNextClick);
        videoView.setOnVideoPlayProgressListener(this::updateSeekProgress);
        videoView.setOnRecordSucceedListener(this::onRecordSucceed);

        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the video. updateSeekProgress, resetPlayback and
                // selectRecordHistory set the progress from code with fromUser false, so playback
                // updates do not seek back into the video.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The run man preview is shown for as long as the user drags the seek bar and
                // stopped on release.
                videoView.startActionPreview(ActionType.RUN_MAN);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.stopActionPreview(ActionType.RUN_MAN);
            }
        });
        previewImageView.setOnClickListener(this::onPreviewClick);
    }

    final void onBackClick(View v) {
        returnToEditCenter();
    }

    /**
     * The click sound plays even when nothing happens. Next does nothing until a RunManSelectEvent
     * has set runManContent.
     */
    final void onNextClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (runManContent == null) {
            return;
        }
        // Rewinds the video and seek bar to zero before the add screen opens.
        resetPlayback();
        AddRunManFragment addRunManFragment = new AddRunManFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("run_man_content", runManContent);
        addRunManFragment.setArguments(bundle);
        // Adds the fragment on top of this one in other_container and puts it on the back stack
        // under its class name, so popping the back stack removes it.
        getFragmentManager().beginTransaction().add(R.id.other_container, addRunManFragment).addToBackStack
                (addRunManFragment.getClass().getName()).commit();
    }


    /**
     * Leaves without committing any recorded placement to the task.
     */
    final void onEditCloseClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.stopPlayback();
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoPath));
        getActivity().finish();
    }

    private void onEditNextClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.stopPlayback();

        // With no recorded placements the edit in the video view is cancelled. Otherwise the video
        // view's current run man is added to the task as an action before leaving.
        if (recordTasks.isEmpty()) {
            videoView.cancelEdit();
        } else {
            VideoContentTaskManager.getInstance().getCurrentTask().addAction(videoView.getCurrentRunMan());
        }
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoPath));
        getActivity().finish();
    }

    private void updateSeekProgress(int maxProgress, int progress) {
        // The max must be set before the progress, because a SeekBar clamps progress to its
        // current max. With an old max of 100, setting a progress of 3000 first would store 100.
        editSeekBar.setMax(maxProgress);
        editSeekBar.setProgress(progress);
    }

    private void onRecordSucceed(RecordActionLocationTask task) {
        addRecordHistory(task);
    }

    private void onPreviewClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        togglePreviewState();
    }

    private void returnToEditCenter() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.stopPlayback();
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoPath));
        getActivity().finish();
    }

    private void togglePreviewState() {
        // Flips between NORMAL and PREVIEW, then applies the new state.
        if (editActionState == EditActionState.NORMAL) {
            editActionState = EditActionState.PREVIEW;
        } else {
            editActionState = EditActionState.NORMAL;
        }

        switch (editActionState) {
            // NORMAL stops the run man preview, turns looping off and pauses. PREVIEW shows the
            // run man and plays the video in a loop.
            case NORMAL:
                videoView.stopActionPreview(ActionType.RUN_MAN);
                videoView.setLooping(false);
                videoView.pause();
                break;
            case PREVIEW:
                videoView.startActionPreview(ActionType.RUN_MAN);
                videoView.setLooping(true);
                videoView.start();
                break;
            default:
                break;
        }
        // Keeps the preview button's selected look in step with the state.
        updatePreviewState(editActionState);
    }

    private void updatePreviewState(EditActionState editActionState) {
        switch (editActionState) {
            case NORMAL:
                previewImageView.setSelected(false);
                break;
            case PREVIEW:
                previewImageView.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields, which is why stopPreview checks videoView for null.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }


    private void addRecordHistory(RecordActionLocationTask task) {
        // The task is appended to recordTasks and its row to recordHistoryLayout together, so the
        // list and the rows stay in the same order.
        recordTasks.add(task);
        final RecordActionHistoryTimeLineView recordActionView = new RecordActionHistoryTimeLineView(getActivity());
        // Row numbers are one-based: the first row gets 1, and with two rows present the new one
        // gets 3.
        int size = recordHistoryLayout.getChildCount() + 1;
        recordActionView.bind(task, size, task.getTimeLine());
        recordActionView.setOnCloseListener(o -> removeRecordHistory(recordActionView, o));
        recordActionView.setOnClickListener(view -> selectRecordHistory(recordActionView, view));
        recordHistoryLayout.addView(recordActionView);
        // The count is at least 1 after addView, so this hides the placeholder image.
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
    }

    private void removeRecordHistory(RecordActionHistoryTimeLineView view, Object o) {
        // The cursor is the task that addRecordHistory bound to this row.
        RecordActionLocationTask locationTask = (RecordActionLocationTask) view.getCursor();
        ListIterator<RecordActionLocationTask> it = recordTasks.listIterator();
        while (it.hasNext()) {
            // Matches on creation time and removes only the first task that matches.
            if (it.next().getCreateTimeMs() == locationTask.getCreateTimeMs()) {
                it.remove();
                break;
            }
        }

        // Every row from the removed one onward moves down by one. For example, removing row 2 of
        // 4 turns rows 3 and 4 into 2 and 3. The loop also renumbers the removed row itself, just
        // before it is detached.
        int index = recordHistoryLayout.indexOfChild(view);
        for (int i = index; i < recordHistoryLayout.getChildCount(); i++) {
            RecordActionHistoryTimeLineView other = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            other.setPosition(other.getPosition() - 1);
        }

        recordHistoryLayout.removeView(view);
        // The placeholder image comes back once the last row is gone.
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
        // Also drops the placement from the video view so that it stops rendering.
        videoView.removeAction(locationTask, ActionType.RUN_MAN);
    }

    private void selectRecordHistory(RecordActionHistoryTimeLineView recordActionView, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Compares each row with the tapped one, so exactly one row ends up selected.
        for (int i = 0; i < recordHistoryLayout.getChildCount(); i++) {
            RecordActionHistoryTimeLineView other = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            boolean selected = other.equals(recordActionView);
            if (selected) {
                other.setSelected(true);
            } else {
                other.setSelected(false);
            }
        }

        RecordActionLocationTask locationTask = (RecordActionLocationTask) recordActionView.getCursor();
        if (locationTask != null) {
            videoView.selectAction(locationTask);
            // Moves the seek bar to the start of the task's timeline. This is a progress change
            // from code, so the seek listener does not seek the video.
            editSeekBar.setProgress(locationTask.getTimeLine().getStartTime());
        }
    }


    public void onEventMainThread(NewRunManEvent event) {
        // Only content with non-empty text switches to the edit layout and rewinds playback.
        if (!TextUtils.isEmpty(event.getRunManContent().getTextContent())) {
            actionLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            resetPlayback();
            videoView.setRunManContent(event.getRunManContent());
        }
    }

    public void onEventMainThread(RunManSelectEvent event) {
        // Each selection replaces any earlier runManContent.
        runManContent = new RunManContent(event.getRunManAttribute());
        videoView.previewRunMan(runManContent);
    }

    /**
     * Resumes playback when the add fragment is destroyed.
     */
    public void onEventMainThread(DestroyAddActionFragmentEvent event) {
        stopPreview();
    }

    private void stopPreview() {
        // The null check covers an event that arrives after onDestroyView has reset the views.
        if (videoView != null) {
            videoView.start();
        }
    }

    private void resetPlayback() {
        videoView.pause();
        videoView.seekTo(0);
        editSeekBar.setProgress(0);
    }
}

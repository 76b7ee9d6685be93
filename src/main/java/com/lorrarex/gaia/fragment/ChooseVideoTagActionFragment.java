/*
 * Screen where the user picks a video tag, previews it over the current video and then places it,
 * either over the whole video or over recorded segments. Setup reads the current task from the
 * VideoContentTaskManager singleton to size the video, builds the horizontal tag list and shows
 * the first tag. "Next" opens AddVideoTagFragment with the selected tag. A NewVideoTagEvent
 * arriving on the EventBus switches from the action layout to the edit layout. Recorded segments
 * are kept in recordTasks and mirrored as numbered rows in recordHistoryLayout. The edit "next"
 * button stores the view's current tag on the task, and every exit path restarts
 * EditCenterActivity with the video path and finishes this activity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.lorrarex.gaia.adapter.LabelElementAdapter;
import com.lorrarex.gaia.customview.GaiaImageView2;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RecordActionHistoryTimeLineView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewVideoTagEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.EditActionState;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.videoTag.VideoTagContent;
import com.lorrarex.gaia.video.action.videoTag.VideoTagManager;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChooseVideoTagActionFragment extends Fragment {

    /**
     * Pixel size of one tag item (83dp), computed once when the class is loaded. setupTagList
     * compares it against the leftover screen height to pick the number of rows and the padding.
     */
    private static int itemSizePx = SystemUtils.dpToPx(83.0F);

    /**
     * These view fields are package-private so the view injector can assign them. They are null
     * before onCreateView injects them and after onDestroyView resets them.
     */
    PreviewVideoView videoView;
    RelativeLayout actionLayout;
    RelativeLayout editParentLayout;
    RelativeLayout editLayout;

    SpringLinearLayout backButton;
    SpringLinearLayout nextButton;

    ThumbnailsSeekView editSeekBar;
    SpringLinearLayout editCloseButton;
    SpringLinearLayout editNextButton;

    LinearLayout recordHistoryLayout;
    ImageView recordHistoryImage;
    RecyclerView tagRecyclerView;

    RelativeLayout scaleLayout;
    SeekBar scaleSeekBar;
    SeekBar rotateSeekBar;
    GaiaImageView2 scaleImageView;
    GaiaImageView2 previewImageView;
    GaiaImageView2 normalImageView;

    private String videoFilePath;
    private List<VideoTagContent> videoTags;//所有视频标签
    private LabelElementAdapter labelAdapter;
    private VideoTagContent selectedTag;//当前被选中的标签
    /**
     * Last tag received through NewVideoTagEvent. It becomes the video view's current tag only
     * when its content is non-empty.
     */
    private VideoTagContent eventTag;
    private List<RecordActionLocationTask> recordTasks = new LinkedList<>();//记录录像任务
    /**
     * Switched only by togglePreview, between NORMAL and PREVIEW.
     */
    private EditActionState editState = EditActionState.NORMAL;
    /**
     * True while the scale panel replaces the seek bar and edit layout. While it is set, the edit
     * close and edit next buttons only leave this mode instead of leaving the screen.
     */
    private boolean scaleMode = false;

    /**
     * Kept in a final field so that onDestroyView removes the same listener instance that
     * onCreateView added.
     */
    private final OnBackPressedListener backPressedListener = () -> handleBackPressed();

    /**
     * Leaves the screen through returnToEditCenter and returns true for every press.
     */
    final boolean handleBackPressed() {
        returnToEditCenter();
        return true;
    }

    /**
     * Views must be injected before setupVideoView uses them. bindListeners must run after
     * setupVideoView, because labelAdapter is only created inside setupTagList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        View view = inflater.inflate(R.layout.video_tag_action_fragment, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        setupVideoView();
        bindListeners();
        return view;
    }

    /**
     * Sizes the video to full screen width, with height = width / aspect ratio. For example, width
     * 1080 and ratio 16/9 give (int)(1080 / 1.777…) = 607.
     */
    private void setupVideoView() {
        float ratio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        int videoWidth = SystemUtils.getScreenWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.height = (int) (videoWidth / ratio);
        videoView.setLayoutParams(params);
        // Prefers the task's output path when it is non-empty, otherwise the input path. This same
        // path feeds the seek bar's thumbnails and is handed back to EditCenterActivity on every
        // exit.
        videoFilePath = (!TextUtils.isEmpty(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()))
                ? VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()
                : VideoContentTaskManager.getInstance().getCurrentTask().getInputPath();
        videoTags = new VideoTagManager().getVideoTags();
        setupTagList();
        updatePreviewIcon(EditActionState.NORMAL);
        editSeekBar.setVideoPath(videoFilePath);
        videoView.prepare(true);
    }

    /**
     * Example, assuming dpToPx yields 249 for 83dp, 411 for 137dp and 30 for 10dp. A 1080×1920
     * screen with a 1:1 video gives leftHeight = 1920 − 1080 − 411 − 30 = 399. Since 399 / 249 =
     * 1, there is one row, and the top margin is (399 − 249) / 2 = 75 with no bottom margin.
     */
    public void setupTagList() {
        float ratio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        int videoWidth = SystemUtils.getScreenWidth();
        int videoHeight = (int) (videoWidth / ratio);
        int leftHeight = SystemUtils.getScreenHeight() - videoHeight
                - SystemUtils.dpToPx(137.0F) - SystemUtils.dpToPx(10.0F);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecyclerView.setLayoutManager(layoutManager);
        int rowNumber = 1;
        // Integer division, so two rows are chosen only when leftHeight is at least twice
        // itemSizePx. Three or more rows are never used.
        if (leftHeight / itemSizePx > 1) {
            rowNumber = 2;
        }
        int subPadding = SystemUtils.dpToPx(5.0F);
        // Splits the spare height evenly into rowNumber + 1 gaps. When leftHeight is not above
        // itemSizePx, the padding stays at 5dp.
        if (leftHeight > itemSizePx) {
            subPadding = (leftHeight - itemSizePx * rowNumber) / (rowNumber + 1);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagRecyclerView.getLayoutParams();
        params.topMargin = subPadding;
        if (rowNumber > 1) {
            params.bottomMargin = subPadding;
        }
        tagRecyclerView.setLayoutParams(params);
        labelAdapter = new LabelElementAdapter(getActivity(), videoTags, rowNumber);
        // When not even one item fits, items shrink to the space left after two 5dp paddings, with
        // width = height / 0.83. For example, leftHeight 200 with 15px padding gives height 170
        // and width (int)(170 / 0.83) = 204.
        if (leftHeight < itemSizePx) {
            int contentHeight = leftHeight - SystemUtils.dpToPx(5.0F) * 2;
            labelAdapter.setElementSize((int) (contentHeight / 0.83f), contentHeight);
        }
        // The first tag is preselected, so videoTags must be non-empty; get(0) throws otherwise.
        selectedTag = videoTags.get(0);
        selectedTag.setSelected(true);
        tagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tagRecyclerView.setAdapter(labelAdapter);
        // The shown tag's content is replaced with the app_name string before display.
        // onTagSelected does the same for each later selection.
        selectedTag.setContent(getString(R.string.app_name));
        videoView.showVideoTag(selectedTag);
    }

    /**
     * Shared by the back button and the system back press. It discards the video view's edit, then
     * reopens EditCenterActivity with the same path and finishes this activity.
     */
    private void returnToEditCenter() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        videoView.cancelEdit();
        startActivity(new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        nextButton.setOnClickListener(view -> onNextClick(view));
        editCloseButton.setOnClickListener(view -> onEditCloseClick(view));
        editNextButton.setOnClickListener(view -> onEditNextClick(view));
        videoView.setOnRecordSucceedListener(actionLocationTask -> onRecordSucceed(actionLocationTask));
        videoView.setOnVideoPlayProgressListener((max, progress) -> updateProgress(max, progress));
        // Only user drags seek the video. updateProgress and selectRecordTask set the progress
        // from code, which arrives with fromUser false, so those calls never seek back into the
        // video.
        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, the tag is previewed on the video. The preview stops
                // again on release.
                videoView.startActionPreview(ActionType.VIDEO_TAG);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.stopActionPreview(ActionType.VIDEO_TAG);
            }
        });
        labelAdapter.setOnSelectListener(o -> onTagSelected(o));
        scaleImageView.setOnClickListener(view -> onScaleClick(view));
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        previewImageView.setOnClickListener(view -> onPreviewClick(view));
    }

    final void onBackClick(View view) {
        returnToEditCenter();
    }

    /**
     * Pauses and rewinds the video, then layers AddVideoTagFragment over other_container on the
     * back stack. It passes the selected tag as a Serializable under "video_tag".
     */
    final void onNextClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        resetPreview();
        AddVideoTagFragment addVideoTagFragment = new AddVideoTagFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_tag", selectedTag);
        addVideoTagFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.other_container, addVideoTagFragment)
                .addToBackStack(null).commit();
    }

    /**
     * In scale mode this only restores the seek bar and edit layout. Otherwise it leaves the
     * screen like returnToEditCenter, but without the click sound being played twice.
     */
    final void onEditCloseClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (scaleMode) {
            scaleLayout.setVisibility(View.GONE);
            editSeekBar.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            scaleMode = false;
        } else {
            videoView.cancelEdit();
            startActivity(new Intent(getActivity(), EditCenterActivity.class)
                    .putExtra("video_file_path", videoFilePath));
            getActivity().finish();
        }
    }

    /**
     * Shares the scale-mode branch with onEditCloseClick. Outside scale mode it saves the tag and
     * exits.
     */
    final void onEditNextClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (scaleMode) {
            scaleLayout.setVisibility(View.GONE);
            editSeekBar.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            scaleMode = false;
        } else {
            videoView.stopPlayback();
            // With no recorded segments the tag is first spread over the whole video; the view's
            // current tag is then stored on the task.
            if (recordTasks.isEmpty()) {
                videoView.applyToWholeVideo();
            }
            // After a NewVideoTagEvent with non-empty content, this current tag is the eventTag
            // the view was given.
            VideoContentTaskManager.getInstance().getCurrentTask().addAction(videoView.getCurrentVideoTag());
            startActivity(new Intent(getActivity(), EditCenterActivity.class)
                    .putExtra("video_file_path", videoFilePath));
            getActivity().finish();
        }
    }

    private void onRecordSucceed(RecordActionLocationTask actionLocationTask) {
        addRecordTask(actionLocationTask);
    }

    private void updateProgress(int max, int progress) {
        // Both are reapplied on every progress callback.
        editSeekBar.setMax(max);
        editSeekBar.setProgress(progress);
    }

    /**
     * Selections that are not VideoTagContent are ignored and leave selectedTag unchanged.
     */
    private void onTagSelected(Object o) {
        if (o instanceof VideoTagContent) {
            selectedTag = (VideoTagContent) o;
            selectedTag.setContent(getString(R.string.app_name));
            videoView.showVideoTag(selectedTag);
        }
    }

    /**
     * Opening the scale panel resets both scale and rotate bars to 0 and hides the seek bar and
     * edit layout until close or next leaves scale mode.
     */
    private void onScaleClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        scaleLayout.setVisibility(View.VISIBLE);
        rotateSeekBar.setProgress(0);
        scaleSeekBar.setProgress(0);
        editSeekBar.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        scaleMode = true;
    }

    private void onPreviewClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        togglePreview();
    }

    /**
     * Flips the state first, then applies it. PREVIEW starts a looping tag preview, and NORMAL
     * stops the preview, turns looping off and pauses.
     */
    private void togglePreview() {
        if (editState == EditActionState.NORMAL) {
            editState = EditActionState.PREVIEW;
        } else {
            editState = EditActionState.NORMAL;
        }
        switch (editState) {
            case NORMAL:
                videoView.stopActionPreview(ActionType.VIDEO_TAG);
                videoView.setLooping(false);
                videoView.pause();
                break;
            case PREVIEW:
                videoView.startActionPreview(ActionType.VIDEO_TAG);
                videoView.setLooping(true);
                videoView.start();
                break;
            default:
                break;
        }
        updatePreviewIcon(editState);
    }

    /**
     * The icon's selected state mirrors the mode: selected in PREVIEW, unselected in NORMAL.
     */
    private void updatePreviewIcon(EditActionState editState) {
        switch (editState) {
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


    /**
     * Playback is stopped before ButterKnife.reset nulls videoView. The event bus and back-press
     * registrations made in onCreateView are undone here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread, as the method name tells EventBus. The seek bar's max is reset to
     * the video duration on every event, but the layouts switch only when the tag's content is
     * non-empty.
     */
    public void onEventMainThread(final NewVideoTagEvent event) {
        editSeekBar.setMax(videoView.getDuration());
        //更新标签显示效果
        eventTag = event.getVideoTagContent();
        if (!TextUtils.isEmpty(eventTag.getContent())) {
            actionLayout.setVisibility(View.GONE);
            editParentLayout.setVisibility(View.VISIBLE);
            videoView.setCurrentVideoTag(eventTag);
        }
    }

    /**
     * Rows are numbered from 1 by taking the child count before the new row is added. For example,
     * with two rows present, the new row gets 3.
     */
    private void addRecordTask(RecordActionLocationTask actionLocationTask) {

        recordTasks.add(actionLocationTask);
        RecordActionHistoryTimeLineView recordActionHistoryTimeLineView = new RecordActionHistoryTimeLineView(getActivity());
        recordActionHistoryTimeLineView.bind(actionLocationTask,
                recordHistoryLayout.getChildCount() + 1, actionLocationTask.getTimeLine());
        recordActionHistoryTimeLineView.setOnCloseListener(content -> removeRecordTask(recordActionHistoryTimeLineView, content));
        recordActionHistoryTimeLineView.setOnClickListener(view -> selectRecordTask(recordActionHistoryTimeLineView, view));
        recordHistoryLayout.addView(recordActionHistoryTimeLineView);

        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
    }

    /**
     * The task is found by create time and only the first match is removed, so two tasks sharing a
     * creation time would lose just one entry.
     */
    @SuppressWarnings("unchecked")
    private void removeRecordTask(RecordActionHistoryTimeLineView recordActionHistoryTimeLineView, Object object) {
        RecordActionLocationTask actionLocationTask = (RecordActionLocationTask) recordActionHistoryTimeLineView.getCursor();
        ListIterator listIterator = recordTasks.listIterator();
        while (listIterator.hasNext()) {
            if (((RecordActionLocationTask) listIterator.next()).getCreateTimeMs() == actionLocationTask.getCreateTimeMs()) {
                listIterator.remove();
                break;
            }
        }
        //删除其余后面选项的位置
        int currentPosition = recordHistoryLayout.indexOfChild(recordActionHistoryTimeLineView);
        // The loop starts at the removed row's own index, so that row and every row after it drop
        // by one before the row is removed. For example, removing row 2 of 1, 2, 3 leaves 1, 2.
        while (currentPosition < recordHistoryLayout.getChildCount()) {
            RecordActionHistoryTimeLineView childAt = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(currentPosition);
            childAt.setPosition(childAt.getPosition() - 1);
            currentPosition++;
        }

        recordHistoryLayout.removeView(recordActionHistoryTimeLineView);
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImage.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImage.setVisibility(View.GONE);
        }
        // The segment is also dropped from the video view, keeping the view in step with
        // recordTasks and the history rows.
        videoView.removeAction(actionLocationTask, ActionType.VIDEO_TAG);
    }

    /**
     * Only the tapped row is marked selected. If it carries a task, the video view selects that
     * action and the seek bar jumps to the segment's start time.
     */
    private void selectRecordTask(RecordActionHistoryTimeLineView recordActionHistoryTimeLineView, View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        for (int i = 0; i < recordHistoryLayout.getChildCount(); i++) {
            RecordActionHistoryTimeLineView recordActionHistoryTimeLineViewAtIndex = (RecordActionHistoryTimeLineView) recordHistoryLayout
                    .getChildAt(i);
            if (recordActionHistoryTimeLineViewAtIndex.equals(recordActionHistoryTimeLineView)) {
                recordActionHistoryTimeLineViewAtIndex.setSelected(true);
            } else {
                recordActionHistoryTimeLineViewAtIndex.setSelected(false);
            }
        }
        RecordActionLocationTask actionLocationTask = (RecordActionLocationTask) recordActionHistoryTimeLineView.getCursor();
        if (actionLocationTask != null) {
            videoView.selectAction(actionLocationTask);
            editSeekBar.setProgress(actionLocationTask.getTimeLine().getStartTime());
        }
    }

    /**
     * Handles the event by calling pausePreview, which resumes playback by calling start on the
     * video view.
     */
    public void onEventMainThread(final DestroyAddActionFragmentEvent event) {
        pausePreview();
    }

    private void pausePreview() {
        // Skipped once the views have been reset, because videoView is then null.
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Pauses the video, rewinds it to 0 and sets the seek bar to match. onNextClick runs this
     * before opening AddVideoTagFragment.
     */
    private void resetPreview() {
        videoView.pause();
        videoView.seekTo(0);
        editSeekBar.setProgress(0);
    }
}

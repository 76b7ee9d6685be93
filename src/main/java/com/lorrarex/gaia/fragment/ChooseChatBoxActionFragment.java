/*
 * Drives a three-stage screen for placing a chat box on the current video: pick a group, pick a
 * child, then record where the box appears. status tracks the stage, and each change of stage
 * swaps which layout or scroll row is visible. The chosen child arrives as a SelectChatBoxEvent.
 * The next button opens AddChatBoxFragment, and a NewChatBoxEvent with content switches to the
 * recording stage. Each recorded location is kept both in actionTasks and as a numbered timeline
 * view in recordHistoryLayout. Edit-next commits the video view's chat box to the current task and
 * returns to the edit center.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.lorrarex.gaia.customview.edit.ChatBoxChildListView;
import com.lorrarex.gaia.customview.edit.ChatBoxGroupView;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RecordActionHistoryTimeLineView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;
import com.lorrarex.gaia.event.DestroyAddActionFragmentEvent;
import com.lorrarex.gaia.event.NewChatBoxEvent;
import com.lorrarex.gaia.event.SelectChatBoxEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.EditActionState;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxChild;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxContent;
import com.lorrarex.gaia.video.action.chatBox.ChatBoxGroup;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ChooseChatBoxActionFragment extends Fragment {

    /**
     * Kept in a field so the exact object registered in onCreateView is the one passed to
     * removeBackPressedListener in onDestroyView; a fresh method reference there would be a
     * different object.
     */
    private final OnBackPressedListener mBackPressedListener = this::onBackPressed;
    PreviewVideoView videoView;
    RelativeLayout actionLayout;
    RelativeLayout editLayout;
    TextView chooseChatBoxName;
    SpringLinearLayout backButton;
    SpringLinearLayout nextButton;
    View previewImageView;
    ThumbnailsSeekView editSeekBar;
    SpringLinearLayout editCloseButton;
    SpringLinearLayout editNextButton;
    LinearLayout recordHistoryLayout;
    ImageView recordHistoryImageView;
    ChatBoxGroupView chatBoxGroupView;
    ChatBoxChildListView chatBoxChildListView;
    LinearLayout scrollChildLayout;
    HorizontalScrollView editTabView;
    HorizontalScrollView chatBoxItemScrollView;
    HorizontalScrollView chatBoxChildItemScrollView;
    /**
     * Recorded locations in the order they were recorded; they are added and removed together with
     * the matching child views of recordHistoryLayout.
     */
    private List<RecordActionLocationTask> actionTasks = new LinkedList<>();
    /**
     * Stays null until a SelectChatBoxEvent arrives, so the next button can pass a null child to
     * AddChatBoxFragment.
     */
    private ChatBoxChild chatBoxChild;
    private String videoFilePath;
    private ChatBoxContent chatBoxContent;
    private EditActionState editActionState = EditActionState.NORMAL;
    /**
     * Starts at the group picker; navigateBack reads this value to decide how far back a back
     * press goes.
     */
    private ChooseChatBoxStatus status = ChooseChatBoxStatus.SELECT_GROUP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(mBackPressedListener);
        View view = inflater.inflate(R.layout.chat_box_action_fragment, container, false);
        // Returning true consumes every touch on the root view, so touches are not passed on to
        // views behind this fragment.
        view.setOnTouchListener((v, event) -> true);
        // Must run before setupVideo and setupListeners, which dereference the injected fields.
        ButterKnife.inject(this, view);
        setupVideo();
        setupListeners();
        return view;
    }

    private void setupVideo() {
        float videoRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        // 先进入首先的布局
        nextButton.setVisibility(View.GONE);
        chooseChatBoxName.setTypeface(FontsUtils.getTitleTypeface());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Sizes the player to full screen width at the task's aspect ratio, truncating to whole
        // pixels. For example, a width of 1080 and a ratio of 16/9 give 607.5, which becomes 607.
        layoutParams.height = (int) (SystemUtils.getScreenWidth() / videoRatio);
        videoView.setLayoutParams(layoutParams);
        // Prefers the task's output path when it is non-empty and falls back to the input path;
        // TextUtils.isEmpty also treats null as empty.
        videoFilePath = !TextUtils.isEmpty(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()) ?
                VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath()
                : VideoContentTaskManager.getInstance().getCurrentTask().getInputPath();
        editSeekBar.setVideoPath(videoFilePath);
        videoView.prepare(true);
    }

    private void setupListeners() {
        // Registers this fragment for the onEventMainThread handlers below; onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this);
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(new AddChatBoxButtonClickListener());
        editCloseButton.setOnClickListener(this::onEditCloseClick);
        editNextButton.setOnClickListener(this::onEditNextClick);
        videoView.setOnVideoPlayProgressListener(this::updateProgress);
        videoView.setOnRecordSucceedListener(this::onRecordSucceed);
        editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the video. Otherwise the setProgress calls made from
                // updateProgress would seek the player back onto itself.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Shows the chat box overlay only while the thumb is held, and hides it again on
                // release.
                videoView.startActionPreview(ActionType.CHAT_BOX);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.stopActionPreview(ActionType.CHAT_BOX);
            }
        });
        previewImageView.setOnClickListener(this::onPreviewClick);
        chatBoxGroupView.setOnChatBoxGroupItemSelectedListener(this::onChatBoxGroupSelected);
    }

    /**
     * 根据当前状态返回上一级界面
     */
    private void onBackClick(View view) {
        navigateBack();
    }

    /**
     * 进入设置聊天框的页面
     */
    private class AddChatBoxButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SoundPoolPlayer.getInstance().play(R.raw.click);
            // Rewinds the player and the seek bar to zero before the settings fragment opens on
            // top.
            resetPreview();
            // 进入设置聊天框页面
            AddChatBoxFragment fragment = new AddChatBoxFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("chat_box_child", chatBoxChild);
            fragment.setArguments(bundle);
            // 开始聊天框设置的Fragment
            getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * 返回编辑中心界面
     */
    private void onEditCloseClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // Leaves without adding anything recorded to the task, unlike onEditNextClick.
        videoView.stopPlayback();
        Intent intent = new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 进入编辑中心界面
     */
    private void onEditNextClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // 先关闭视频
        videoView.stopPlayback();
        // 放入预览Action
        if (actionTasks.isEmpty()) {
            videoView.cancelEdit();
        } else {
            VideoContentTaskManager.getInstance().getCurrentTask().addAction(videoView.getCurrentChatBox());
        }
        // 返回编辑中心界面
        Intent intent = new Intent(getActivity(), EditCenterActivity.class)
                .putExtra("video_file_path", videoFilePath);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 播放进度变化时更新进度条
     *
     * @param max
     * @param progress
     */
    private void updateProgress(int max, int progress) {
        // The max is set before the progress because a SeekBar clamps progress to its current max;
        // in the other order a progress above the old max would be cut short.
        editSeekBar.setMax(max);
        editSeekBar.setProgress(progress);
    }

    /**
     * 录制成功后的操作
     *
     * @param actionLocationTask 被录制了的 actionLocationTask
     */
    private void onRecordSucceed(RecordActionLocationTask actionLocationTask) {
        addRecordAction(actionLocationTask);
    }

    /**
     * 切换视频预览状态
     */
    private void onPreviewClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        togglePreview();
    }

    /**
     * 通过开关的方式来回切换预览状态
     */
    private void togglePreview() {
        // 做个简单逻辑进行开关
        if (editActionState == EditActionState.NORMAL) {
            editActionState = EditActionState.PREVIEW;
        } else {
            editActionState = EditActionState.NORMAL;
        }
        switch (editActionState) {
            case NORMAL:
                // 停止预览
                videoView.stopActionPreview(ActionType.CHAT_BOX);
                videoView.setLooping(false);
                // 重置 loading 图和时间戳
                videoView.reset();
                break;
            case PREVIEW:
                // 开始预览
                videoView.startActionPreview(ActionType.CHAT_BOX);
                videoView.setLooping(true);
                videoView.start();
                break;
        }
        updatePreviewState(editActionState);
    }

    /**
     * 根据状态更新预览的界面
     *
     * @param actionState {@link EditActionState}
     */
    private void updatePreviewState(EditActionState actionState) {
        // 切换状态
        switch (actionState) {

            case NORMAL:
                // The preview button's selected state mirrors editActionState, so its drawable can
                // show whether preview is on.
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
        // Fields are nulled here, which is why pausePreview checks videoView for null.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(mBackPressedListener);
    }

    private void addRecordAction(final RecordActionLocationTask actionLocationTask) {
        // Model
        actionTasks.add(actionLocationTask);
        // 添加 view
        final RecordActionHistoryTimeLineView recordActionHistoryTimeLineView =
                new RecordActionHistoryTimeLineView(getActivity());
        // Positions are one-based: with two timeline views already present, the new one is bound
        // as 3.
        recordActionHistoryTimeLineView.bind(actionLocationTask, recordHistoryLayout.getChildCount() + 1,
                actionLocationTask.getTimeLine());
        // 关闭事件
        recordActionHistoryTimeLineView.setOnCloseListener(v ->
                removeRecordAction(recordActionHistoryTimeLineView, v));
        // 选择事件
        recordActionHistoryTimeLineView.setOnClickListener(v ->
                selectRecordAction(recordActionHistoryTimeLineView, v));
        // 更新视图
        recordHistoryLayout.addView(recordActionHistoryTimeLineView);
        // 第一次添加 Record View 不显示 emptyView
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImageView.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 删除某一个录制的 action task，包含 model 和 view
     *
     * @param actionHistoryTimeLineView HistoryHeader View for Record Action
     * @param v
     */
    private void removeRecordAction(RecordActionHistoryTimeLineView actionHistoryTimeLineView, Object v) {
        RecordActionLocationTask cursor = (RecordActionLocationTask) actionHistoryTimeLineView.getCursor();
        // 从 ListData 中删除
        ListIterator<RecordActionLocationTask> listIterator = actionTasks.listIterator();
        while (listIterator.hasNext()) {
            RecordActionLocationTask task = listIterator.next();
            // Tasks are matched by creation time, and only the first match is removed.
            if (task.getCreateTimeMs() == cursor.getCreateTimeMs()) {
                listIterator.remove();
                break;
            }
        }
        // 更新之后的 View 的 position
        int position = recordHistoryLayout.indexOfChild(actionHistoryTimeLineView);
        for (int i = position; i < recordHistoryLayout.getChildCount(); i++) {
            RecordActionHistoryTimeLineView timeLineView = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            timeLineView.setPosition(timeLineView.getPosition() - 1);
        }
        // 再从 View 中删除
        recordHistoryLayout.removeView(actionHistoryTimeLineView);
        // 在没有任何 Record View 的时候 显示 emptyView
        if (recordHistoryLayout.getChildCount() == 0) {
            recordHistoryImageView.setVisibility(View.VISIBLE);
        } else {
            recordHistoryImageView.setVisibility(View.GONE);
        }
        // 更新 Video
        videoView.removeAction(cursor, ActionType.CHAT_BOX);
    }

    /**
     * 选中某一个录制的 action
     */
    private void selectRecordAction(RecordActionHistoryTimeLineView actionHistoryTimeLineView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // 先取消其他的 RecordView 的选中状态
        for (int i = 0; i < recordHistoryLayout.getChildCount(); i++) {
            RecordActionHistoryTimeLineView recordActionHistoryOuterView = (RecordActionHistoryTimeLineView) recordHistoryLayout.getChildAt(i);
            if (recordActionHistoryOuterView.equals(actionHistoryTimeLineView)) {
                recordActionHistoryOuterView.setSelected(true);
            } else {
                recordActionHistoryOuterView.setSelected(false);
            }
        }
        // 更新选中的 ActionTaskView
        RecordActionLocationTask cursor = (RecordActionLocationTask) actionHistoryTimeLineView.getCursor();
        if (cursor != null) {
            videoView.selectAction(cursor);
            // Moves the seek bar to the start of the selected action's timeline, so the bar
            // matches the selected action.
            editSeekBar.setProgress(cursor.getTimeLine().getStartTime());
        }
    }

    public void onEventMainThread(SelectChatBoxEvent event) {
        // Stored so the next button can pass it on, and handed to the player so the preview shows
        // this child.
        chatBoxChild = event.getChatBoxChild();
        videoView.setChatBoxChild(chatBoxChild);
    }

    /**
     * 新建聊天框后跳转到编辑界面
     */
    public void onEventMainThread(NewChatBoxEvent event) {
        // 显示 编辑界面
        chatBoxContent = event.getChatBoxContent();
        // An empty content leaves the screen at the child picker. chatBoxContent is still
        // replaced.
        if (!TextUtils.isEmpty(chatBoxContent.getContent())) {
            // 将视图更改为 编辑界面
            actionLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            // Marks the recording stage, so a back press now returns to the child picker.
            status = ChooseChatBoxStatus.RECORD_CHAT_BOX;
            // 重置 view 的状态为 loading;
            resetPreview();
            // 在  View 上 显示 chatBox
            videoView.setChatBoxContent(chatBoxContent);
        }
    }

    public void onEventMainThread(DestroyAddActionFragmentEvent event) {
        // 设置界面关闭
        pausePreview();
    }

    /**
     * Resumes playback when AddChatBoxFragment is destroyed; the null check covers an event
     * arriving after ButterKnife.reset has cleared the fields.
     */
    private void pausePreview() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * 重置 view 的状态为 loading
     */
    private void resetPreview() {
        videoView.reset();
        videoView.seekTo(0);
        editSeekBar.setProgress(0);
    }

    private void onChatBoxGroupSelected(ChatBoxGroup chatBoxGroup) {
        nextButton.setVisibility(View.VISIBLE);
        status = ChooseChatBoxStatus.SELECT_CHILD;
        chatBoxChildItemScrollView.setVisibility(View.VISIBLE);
        chatBoxItemScrollView.setVisibility(View.GONE);
        chatBoxChildListView.setChatBoxGroup(chatBoxGroup);
        // Posted with a short delay so the scroll runs after the newly shown row has been laid
        // out.
        chatBoxChildItemScrollView.postDelayed(this::scrollToEnd, 5);
    }

    private void scrollToEnd() {
        // FOCUS_LEFT scrolls to the leftmost edge of the row.
        chatBoxChildItemScrollView.fullScroll(View.FOCUS_LEFT);
    }

    /**
     * navigate back to view according to the status. when click back button.
     */
    private void navigateBack() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        switch (status) {
            // Back at the group picker leaves the screen entirely, returning to the edit center
            // with the same video path.
            case SELECT_GROUP:
                // 返回到编辑中心界面
                videoView.stopPlayback();
                Intent intent = new Intent(getActivity(), EditCenterActivity.class)
                        .putExtra("video_file_path", videoFilePath);
                startActivity(intent);
                getActivity().finish();
                break;
            // Back from the child picker hides the next button again and shows the group row.
            case SELECT_CHILD:
                nextButton.setVisibility(View.GONE);
                status = ChooseChatBoxStatus.SELECT_GROUP;
                chatBoxChildItemScrollView.setVisibility(View.GONE);
                chatBoxItemScrollView.setVisibility(View.VISIBLE);
                break;
            // Back from recording shows the picker layout again. Recorded tasks and their timeline
            // views are kept.
            case RECORD_CHAT_BOX:
                // back from the edit panel to the child list
                status = ChooseChatBoxStatus.SELECT_CHILD;
                actionLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                break;
        }
    }

    private boolean onBackPressed() {
        navigateBack();
        // Returns true in every status after navigating back.
        return true;
    }

    /**
     * Order of the stages: groups, then children, then recording; navigateBack steps one stage
     * toward SELECT_GROUP.
     */
    enum ChooseChatBoxStatus {
        SELECT_GROUP,
        SELECT_CHILD,
        RECORD_CHAT_BOX,
    }
}

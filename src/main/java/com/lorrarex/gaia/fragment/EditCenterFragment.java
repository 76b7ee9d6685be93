/*
 * Runs the edit center screen: a looping preview of the current task's video sized to its aspect
 * ratio, and a two-page pager whose tabs pick element kinds or edit history. A
 * SelectEditActionEvent opens the matching chooser activity with the video path, then closes the
 * host. Next posts the task, first showing PostSelectFragment on a mobile connection; close and
 * back both show DropEditedVideoDialog. EventBus and back-listener registrations made in
 * onCreateView are undone in onDestroyView before the injected views are cleared.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.ChooseBackgroundMusicActivity;
import com.lorrarex.gaia.activity.ChooseChatBoxActivity;
import com.lorrarex.gaia.activity.ChooseFilterActivity;
import com.lorrarex.gaia.activity.ChooseMontageActivity;
import com.lorrarex.gaia.activity.ChooseRunManActivity;
import com.lorrarex.gaia.activity.ChooseStickerActivity;
import com.lorrarex.gaia.activity.ChooseSubtitleActivity;
import com.lorrarex.gaia.activity.ChooseVideoTagActivity;
import com.lorrarex.gaia.adapter.FragmentPagerAdapter;
import com.lorrarex.gaia.customview.SpringHuaKangTextView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.event.MobileNetPostEvent;
import com.lorrarex.gaia.event.PostStartCallbackEvent;
import com.lorrarex.gaia.event.SaveVideoEvent;
import com.lorrarex.gaia.event.SelectEditActionEvent;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.NetworkUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑中心
 */

public class EditCenterFragment extends Fragment {

    PreviewVideoView previewVideoView;

    SpringHuaKangTextView elementsKind;

    SpringHuaKangTextView editHistory;

    UnderlinePageIndicator indicator;

    ViewPager elementKindViewPager;
    SpringLinearLayout next;
    SpringLinearLayout close;

    View editContent;


    /**
     * Path of the video being edited, read from the arguments set by newInstance and passed on to
     * every chooser activity.
     */
    private String videoFilePath;
    private List<Fragment> fragments;
    private FragmentPagerAdapter adapter;
    /**
     * Set on the first startPost so the post event goes out at most once, even after a double tap
     * or a later MobileNetPostEvent.
     */
    private boolean postStarted = false;
    private final OnBackPressedListener backPressedListener = () -> {
            return handleBackPressed();
    };

    /**
     * Back is always consumed here and turned into the discard dialog instead of leaving the
     * screen.
     */
    boolean handleBackPressed() {
        showDropDialog();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.edit_center_layout, container, false);
        // Returning true from the touch listener consumes touches that no child handles, so they
        // do not fall through to views behind this fragment in the container.
        view.setOnTouchListener(EditCenterFragment::consumeTouch);
        // Injection must come before setupViews and bindClickListeners, which both use the
        // injected views.
        ButterKnife.inject(this, view);
        // Paired with unregister in onDestroyView; the onEventMainThread methods below are the
        // subscribers.
        EventBus.getDefault().register(this);
        setupViews();
        bindClickListeners();
        return view;
    }

    static boolean consumeTouch(View view, MotionEvent motionEvent) {
        // to consume the motion event
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        previewVideoView.start();
    }

    private void setupViews() {
        videoFilePath = getArguments().getString("video_file_path");
        adjustLayoutSizes();
        // Page 0 is the element kind list and page 1 a bare Fragment for history;
        // updateTabSelection and the tab clicks rely on this order.
        fragments = new ArrayList<>();
        fragments.add(new ElementKindFragment());  //元素种类
        fragments.add(new Fragment()); //元素历史记录
        adapter =  new FragmentPagerAdapter(getActivity().getFragmentManager(), fragments);
        elementKindViewPager.setAdapter(adapter);
        indicator.setViewPager(elementKindViewPager);
        updateTabSelection(0);
        previewVideoView.setLooping(true);
    }

    private void bindClickListeners() {
        // Page changes are observed through the indicator, which setupViews bound to the pager, so
        // the tab highlight follows swipes as well as tab taps.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        elementsKind.setOnClickListener((view) -> onElementsKindClick(view));
        editHistory.setOnClickListener((view) -> onEditHistoryClick(view));
        next.setOnClickListener((view) -> onNextClick(view));
        close.setOnClickListener((view) -> onCloseClick(view));
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
    }

    void onElementsKindClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        elementKindViewPager.setCurrentItem(0, true);
    }

    void onEditHistoryClick(View view){
        SoundPoolPlayer.getInstance().play(R.raw.click);
        elementKindViewPager.setCurrentItem(1, true);
    }

    void onNextClick(View view){
           SoundPoolPlayer.getInstance().play(R.raw.click);
           // On a mobile connection PostSelectFragment is laid over the container with no back
           // stack entry, and commitAllowingStateLoss lets it commit even after state is saved;
           // otherwise the post starts at once.
           if (NetworkUtils.isMobileConnected(getActivity())) {
               getFragmentManager().beginTransaction()
                       .add(R.id.container, new PostSelectFragment())
                       .commitAllowingStateLoss();
           } else {
               startPost();
           }
    }

    private void onCloseClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        showDropDialog();
    }


    private void startPost() {
        // The flag is never cleared; the host activity finishes right after the event is posted.
        if(!postStarted) {
            postStarted = true;
            previewVideoView.stopPlayback();
            EventBus.getDefault().post(new PostStartCallbackEvent(VideoContentTaskManager.getInstance().getCurrentTask()));
            getActivity().finish();
        }
    }


    //保存视频
    private void saveVideo() {
        // Unlike startPost this has no guard, so each call posts another SaveVideoEvent.
        previewVideoView.stopPlayback();
        EventBus.getDefault().post(new SaveVideoEvent(VideoContentTaskManager.getInstance().getCurrentTask()));
        getActivity().finish();
    }

    private void showDropDialog() {
        // Added with a back stack entry so the dialog's popBackStack calls remove it and return to
        // this screen.
        getFragmentManager().beginTransaction()
                .add(R.id.container, new DropEditedVideoDialog())
                .addToBackStack(null)
                .commit();
    }

    private void updateTabSelection(int position) {
        // Only positions 0 and 1 change the selection; any other position leaves both tabs as they
        // were.
        switch (position){
            case 0:
                elementsKind.setSelected(true);
                editHistory.setSelected(false);
                break;
            case 1:
                editHistory.setSelected(true);
                elementsKind.setSelected(false);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
         Log.e("onDestroyView", "onDestroyView");
        // Playback, the EventBus registration and the back listener are released before
        // ButterKnife.reset, since previewVideoView is null afterwards.
        previewVideoView.stopPlayback();
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
        ButterKnife.reset(this);
    }

    /**
     * Stores filePath under the key setupViews reads; a fragment created any other way has no
     * arguments for setupViews to read.
     */
    public static EditCenterFragment newInstance(String filePath){
        EditCenterFragment editCenterFragment = new EditCenterFragment();
        Bundle args = new Bundle();
        args.putString("video_file_path", filePath);
        editCenterFragment.setArguments(args);
        return  editCenterFragment;
    }


    //选择编辑元素后跳转到编辑窗口
    public void onEventMainThread(SelectEditActionEvent event){
        previewVideoView.stopPlayback();
        switch (event.getEditActionType()){
            case SUBTITLE:
                startActivity(new Intent(getActivity(), ChooseSubtitleActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case MUSIC:
                startActivity(new Intent(getActivity(), ChooseBackgroundMusicActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case FILTER:
                startActivity(new Intent(getActivity(), ChooseFilterActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case VIDEO_TAG:
                startActivity(new Intent(getActivity(), ChooseVideoTagActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case CHAT_BOX:
                startActivity(new Intent(getActivity(), ChooseChatBoxActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case STICKER:
                startActivity(new Intent(getActivity(), ChooseStickerActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case RUN_MAN:
                startActivity(new Intent(getActivity(), ChooseRunManActivity.class).putExtra("video_file_path", videoFilePath));
                break;
            case MONTAGE:
                startActivity(new Intent(getActivity(), ChooseMontageActivity.class).putExtra("video_file_path", videoFilePath));
                break;
        }
        // Runs for every event after the switch, so an action type with no case finishes the host
        // without opening a chooser.
        getActivity().finish();
    }

    public void onEventMainThread(MobileNetPostEvent event){
        // True continues to the guarded post; false saves the video instead, which also stops
        // playback and finishes the host.
        if (event.isPost()) {
            startPost();
        } else {
            saveVideo();
        }
    }


    private void adjustLayoutSizes() {
        // The ratio acts as width over height: preview height is screen width divided by the
        // ratio, truncated to int, so a 1080 px wide screen and a ratio of 0.75 give 1440 px.
        float ratio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        int previewHeight = (int) (SystemUtils.getScreenWidth() / ratio);
        // The cast requires the preview's parent to be a RelativeLayout, and the tab casts below
        // require LinearLayout parents.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewVideoView.getLayoutParams();
        layoutParams.height = previewHeight;
        previewVideoView.setLayoutParams(layoutParams);
        // Each tab gets half the screen width, halved as an int first, less the tab_layout_p
        // dimension: 1080 / 2 = 540, and a 30 px dimension leaves 510 px per tab.
        int tabLayoutWidth = SystemUtils.getScreenWidth() / 2 - getResources().getDimensionPixelSize(R.dimen.tab_layout_p);
        LinearLayout.LayoutParams elementKindTextViewParams = (LinearLayout.LayoutParams) elementsKind.getLayoutParams();
        elementKindTextViewParams.width = tabLayoutWidth;
        elementsKind.setLayoutParams(elementKindTextViewParams);
        LinearLayout.LayoutParams editHistoryTextViewParams = (LinearLayout.LayoutParams) editHistory.getLayoutParams();
        editHistoryTextViewParams.width = tabLayoutWidth;
        editHistory.setLayoutParams(editHistoryTextViewParams);
    }

}

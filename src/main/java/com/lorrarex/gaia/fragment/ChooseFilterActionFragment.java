/*
 * Lets the user pick a filter for the current video task and previews it, rendering filtered video
 * with ffmpeg only when no file for that filter exists yet. onCreateView registers the back
 * handler, binds views through ButterKnife and builds the filter grid. The initial selection and
 * every tap go through selectFilter, which either applies the filter at once or waits for the
 * task's cut processing to succeed. applyFilter filters every cut on its own, concatenates the
 * results into a per-filter file beside the output and plays it, showing a touch-blocking loading
 * layer meanwhile. Next stores the chosen type and played path on the task, while Back only
 * returns; both relaunch EditCenterActivity and finish this activity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.FilterThemeItemView;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.camera.FilterTools;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.ConcatMediaCallback;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.filter.FilterData;
import com.lorrarex.gaia.video.action.filter.FilterTheme;
import com.lorrarex.gaia.video.action.filter.FilterThemeType;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseFilterActionFragment extends Fragment {

    /**
     * These view fields are left package-private so the injector can assign them; they are null
     * again after onDestroyView.
     */
    PreviewVideoView previewVideoView;
    RelativeLayout actionLayout;
    TextView chooseFilterName;
    LinearLayout filterListView;
    SpringLinearLayout backButton;
    SpringLinearLayout nextButton;
    SimpleDraweeView loadingVideo;
    RelativeLayout loadingContent;
    RelativeLayout loadingLayout;

    /**
     * Video the screen starts from and passes back to EditCenterActivity: the task's output path
     * when it is non-empty, else its input path.
     */
    private String videoFilePath;

    private FilterTheme selectedFilterTheme;
    /**
     * Type whose preview is current. It starts at ORIGIN, so an initial selection of ORIGIN counts
     * as no change and renders nothing.
     */
    private FilterThemeType currentFilterType = FilterThemeType.ORIGIN;
    /**
     * Type to roll back to when a render or concat fails, so that the failed type counts as a
     * change again when it is re-tapped.
     */
    private FilterThemeType previousFilterType = FilterThemeType.ORIGIN;
    /**
     * Holds items in FilterTools list order; an index into this list is what selectFilter takes,
     * whichever row the item sits in.
     */
    private List<FilterThemeItemView> filterThemeViews = new ArrayList<FilterThemeItemView>();
    private LinearLayout evenRow;
    private LinearLayout oddRow;

    private DraweeController loadingController;

    /**
     * Path of the video last set on the preview. onNextClick stores it on the task, and it stays
     * null if nothing has been played.
     */
    String outputVideoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);

        View view = inflater.inflate(R.layout.filter_action_fragment, container, false);
        // Consuming every touch on the root keeps touches that no child view handles from reaching
        // views beneath this fragment.
        view.setOnTouchListener((v, m) -> {
            return true;
        });
        // Has to run before setupViews, which reads the bound fields.
        ButterKnife.inject(this, view);

        setupViews();

        setupClickListeners();
        return view;
    }

    private void setupViews() {
        // preset preview video size
        float videoRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewVideoView.getLayoutParams();
        // Height is screen width divided by the ratio: a width of 1080 with a ratio of 1.5 gives
        // 720, and a ratio below 1 makes the preview taller than it is wide.
        previewLayoutParams.height = (int) (SystemUtils.getScreenWidth() / videoRatio);
        previewVideoView.setLayoutParams(previewLayoutParams);

        chooseFilterName.setTypeface(FontsUtils.getTypeface());

        if (!TextUtils.isEmpty(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath())) {
            videoFilePath = VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath();
        } else {
            videoFilePath = VideoContentTaskManager.getInstance().getCurrentTask().getInputPath();
        }

        previewVideoView.setLooping(true);

        // videoFilePath has to be set first, because the cover image path for every item is
        // derived from it.
        populateFilterList(videoRatio);

        setupLoadingSize();
    }

    /**
     * Kept in a field so that the same instance is added in onCreateView and removed in
     * onDestroyView.
     */
    private final OnBackPressedListener backPressedListener = this::handleBackPressed;

    /**
     * Always consumes back. It only leaves the screen while the loading layout is not visible,
     * so back cannot interrupt a render.
     */
    final boolean handleBackPressed() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            returnToEditCenter();
        }
        return true;
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    final void onBackClick(View view) {
        returnToEditCenter();
    }

    /**
     * Unlike returnToEditCenter, this writes the chosen type and the played path to the task
     * before leaving. outputVideoPath may be a cached file, a concat result or the unfiltered
     * videoFilePath.
     */
    private void onNextClick(View view) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        previewVideoView.stopPlayback();
        VideoContentTaskManager.getInstance().getCurrentTask().setFilterThemeType(currentFilterType);
        VideoContentTaskManager.getInstance().getCurrentTask().setFilteredVideoPath(outputVideoPath);
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    /**
     * Leaves without touching the task, so the filter type and path it already held stay as they
     * were.
     */
    private void returnToEditCenter() {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        previewVideoView.stopPlayback();
        startActivity(new Intent(getActivity(), EditCenterActivity.class).putExtra("video_file_path", videoFilePath));
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After reset the bound fields are null, which is what the null checks in the ffmpeg and
        // processing callbacks test for.
        ButterKnife.reset(this);
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }

    private void populateFilterList(float videoRatio) {
        // One cover image is shared by every filter item.
        String firstCoverImagePath = VideoUtils.getCoverImagePath(videoFilePath, "filter_cover.jpg");
        List<FilterData> filterDataList = FilterTools.getFilterDataList();

        evenRow = new LinearLayout(getActivity());
        evenRow.setOrientation(LinearLayout.HORIZONTAL);
        filterListView.addView(evenRow);
        // A ratio above 1 (wider than tall) splits the items over two rows by index parity. With 7
        // filters, items 0, 2, 4 and 6 go to evenRow and 1, 3 and 5 go to oddRow; otherwise all
        // items share one row.
        if (videoRatio > 1f) {
            oddRow = new LinearLayout(getActivity());
            oddRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin separates the second row from the first.
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.action_child_ml);
            oddRow.setLayoutParams(layoutParams);
            filterListView.addView(oddRow);
            for (int i = 0; i < filterDataList.size(); i++) {
                FilterData filterData = filterDataList.get(i);
                FilterThemeItemView textItem = new FilterThemeItemView(getActivity());
                FilterTheme filterTheme = new FilterTheme(filterData, firstCoverImagePath);
                textItem.setFilterTheme(filterTheme);
                textItem.setOnClickListener(view -> onFilterItemClick(textItem, view));
                filterThemeViews.add(textItem);
                if (i % 2 == 0)
                    evenRow.addView(textItem);
                else
                    oddRow.addView(textItem);
            }
        } else {
            for (int i = 0; i < filterDataList.size(); i++) {
                FilterData filterData = filterDataList.get(i);
                FilterThemeItemView textItem = new FilterThemeItemView(getActivity());
                FilterTheme filterTheme = new FilterTheme(filterData, firstCoverImagePath);
                textItem.setFilterTheme(filterTheme);
                textItem.setOnClickListener(view -> onFilterItemTap(textItem, view));
                filterThemeViews.add(textItem);
                evenRow.addView(textItem);
            }
        }
        // Highlights the task's stored type. If FilterTools returns an index that no item has,
        // every item is deselected and the type stays unchanged.
        selectFilter(FilterTools.getFilterIndex(VideoContentTaskManager.getInstance().getCurrentTask().getFilterThemeType()));
    }

    private void onFilterItemClick(FilterThemeItemView filterThemeItemView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        // indexOf returns the item's position in FilterTools order, which matches the index
        // selectFilter expects.
        selectFilter(filterThemeViews.indexOf(filterThemeItemView));
    }

    private void onFilterItemTap(FilterThemeItemView filterThemeItemView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        selectFilter(filterThemeViews.indexOf(filterThemeItemView));
    }

    /**
     * Marks only the item at index as selected and reads its theme type; tempFilterType starts as
     * the current type, so an index with no item changes nothing. A changed type is applied at
     * once if the task's processing has succeeded, waits for a state listener while processing is
     * in progress, or starts processing when the task is idle. Any other state leaves the filter
     * unapplied.
     */
    private void selectFilter(int index) {
        FilterThemeType tempFilterType = currentFilterType;
        for (int i = 0; i < filterThemeViews.size(); i++) {
            FilterThemeItemView themeItemView = filterThemeViews.get(i);
            if (i == index) {
                themeItemView.setSelected(true);
                selectedFilterTheme = filterThemeViews.get(index).getFilterTheme();
                tempFilterType = selectedFilterTheme.getFilterData().getThemeType();
            } else {
                themeItemView.setSelected(false);
            }
        }
        if (currentFilterType != tempFilterType) {
            previousFilterType = currentFilterType;
            currentFilterType = tempFilterType;
            switch (VideoContentTaskManager.getInstance().getCurrentTask().getProcessState()) {
                case SUCCESS:
                    applyFilter();
                    break;
                case PROGRESS:
                    // The listener fires later, and applyFilter reads selectedFilterTheme only
                    // when it runs, so it renders the most recent choice.
                    VideoContentTaskManager.getInstance().getCurrentTask().setOnVideoCutSheetsStateChangeListener(this::onFilterProcessStateChanged);
                    break;
                case IDLE:
                    // Processing must succeed before any filter can be applied, because
                    // applyFilter works on the task's cut paths and output path.
                    VideoContentTaskManager.getInstance().getCurrentTask().startProcess();
                    VideoContentTaskManager.getInstance().getCurrentTask().setOnVideoCutSheetsStateChangeListener(this::onVideoProcessStateChanged);
                    break;
            }
        }
    }

    /**
     * Only SUCCESS acts. The null check skips the work when the view was destroyed and its fields
     * were reset while processing ran.
     */
    private void onFilterProcessStateChanged(VideoContentTask.ProcessState processState, List resultFiles) {
        switch (processState) {
            case SUCCESS:
                if (previewVideoView != null)
                    applyFilter();
                break;
        }
    }

    /**
     * Reached from the IDLE case after startProcess, and reacts the same way as
     * onFilterProcessStateChanged.
     */
    private void onVideoProcessStateChanged(VideoContentTask.ProcessState processState, List resultFiles) {
        switch (processState) {
            case SUCCESS:
                if (previewVideoView != null)
                    applyFilter();
                break;
        }
    }

    private void applyFilter() {
        // Cache path for this filter beside the task's output (each cut has its own folder), e.g.
        // /v/1.mp4 with type NAME gives /v/NAME.mp4. If the file exists, it is played without rendering.
        String outputFilePath = buildFilteredPath(VideoContentTaskManager.getInstance().getCurrentTask().getOutputPath(), selectedFilterTheme.getFilterData().getThemeType());
        final File file = new File(outputFilePath);
        // There are three outcomes: a cached file is played at once; a non-ORIGIN type renders
        // each cut with ffmpeg and then concatenates them; ORIGIN with no cached file plays
        // videoFilePath.
        if (!file.exists()) {
            if (selectedFilterTheme.getFilterData().getThemeType() != FilterThemeType.ORIGIN) {
                // utilize ffmpeg to process
                showLoading();
                // outputFilePaths holds each filtered cut's path in cut order, for the concat
                // step. inputFilePaths only counts finished cuts, in the order they complete.
                final List<String> outputFilePaths = new ArrayList<>();
                final List<String> inputFilePaths = new ArrayList<>();
                List<String> videoPathList = VideoContentTaskManager.getInstance().getCurrentTask().getVideoCutSheetPaths();
                for (final String videoPath : videoPathList) {
                    // Each cut path must contain a dot. For example, /v/cut0.mp4 becomes
                    // /v/cut0_filter followed by the type's string and .mp4, written beside the
                    // cut.
                    final String currentPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + "_filter" + selectedFilterTheme.getFilterData().getThemeType().toString() + ".mp4";
                    outputFilePaths.add(currentPath);
                    // CHAPLIN goes through its own FFmpegUtils call with no FilterTools
                    // parameters; every other type passes getFilterParams.
                    if (selectedFilterTheme.getFilterData().getThemeType() != FilterThemeType.CHAPLIN) {
                        FFmpegUtils.addFilter(videoPath, FilterTools.getFilterParams(selectedFilterTheme.getFilterData().getThemeType()), currentPath, new FFmpegExecuteResponseHandler() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e("addFilter", "onSuccess:" + s);
                                inputFilePaths.add(currentPath);
                                // concatenate once every part has been filtered
                                if (inputFilePaths.size() == videoPathList.size()) {
                                    // Concatenation uses outputFilePaths, so cut order holds
                                    // whichever cut finishes last. The result is written to
                                    // outputFilePath, where a later selection of this type finds
                                    // it already cached.
                                    VideoUtils.concatMedia(outputFilePaths, new File(videoPath).getParent(), outputFilePath, new ConcatMediaCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            Log.e("concatFilter", "outputFilePath:" + s);
                                            // Records the concat result so that onNextClick hands
                                            // this file to the task.
                                            outputVideoPath = s;
                                            if (previewVideoView != null) {
                                                previewVideoView.setVideoPath(outputVideoPath);
                                            }
                                            hideLoading();
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            // Rolls the type back so that re-selecting the failed
                                            // filter counts as a change and renders again.
                                            currentFilterType = previousFilterType;
                                            hideLoading();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onStart() {
                                Log.e("addFilter", "onStart");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("addFilter", "onProgress:" + currentPath + "   " + s);
                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("addFilter", "onFailure:" + s);
                                // A failing cut hides the loading layer at once. Its path is never
                                // counted, so the count cannot reach the total and no concat
                                // starts for this selection.
                                currentFilterType = previousFilterType;
                                hideLoading();
                            }

                            @Override
                            public void onFinish() {
                                Log.e("addFilter", "onFinish");
                            }
                        });
                    } else {
                        // Same flow as the branch above for CHAPLIN: count finished cuts,
                        // concatenate once all of them are done, and roll the type back on
                        // failure.
                        FFmpegUtils.addChaplinFilter(videoPath, currentPath, new FFmpegExecuteResponseHandler() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e("addFilter", "onSuccess:" + s);
                                inputFilePaths.add(currentPath);
                                // concatenate once every part has been filtered
                                if (inputFilePaths.size() == videoPathList.size()) {
                                    VideoUtils.concatMedia(outputFilePaths, new File(videoPath).getParent(), outputFilePath, new ConcatMediaCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            Log.e("concatFilter", "outputFilePath:" + s);
                                            outputVideoPath = s;
                                            if (previewVideoView != null) {
                                                previewVideoView.setVideoPath(outputVideoPath);
                                            }
                                            hideLoading();
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            currentFilterType = previousFilterType;
                                            hideLoading();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onStart() {
                                Log.e("addFilter", "onStart");
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("addFilter", "onProgress:" + currentPath + "   " + s);
                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("addFilter", "onFailure:" + s);
                                currentFilterType = previousFilterType;
                                hideLoading();
                            }

                            @Override
                            public void onFinish() {
                                Log.e("addFilter", "onFinish");
                            }
                        });
                    }
                }
            } else {
                // ORIGIN with no cached file needs no ffmpeg and plays the screen's video (the
                // output, or the input when there is none) directly.
                if (previewVideoView != null) {
                    outputVideoPath = videoFilePath;
                    previewVideoView.setVideoPath(outputVideoPath);
                }
            }
        } else {
            // A file already at this type's path, left by an earlier render in the same folder, is
            // played without ffmpeg or the loading layer.
            outputVideoPath = outputFilePath;
            if (previewVideoView != null) {
                previewVideoView.setVideoPath(outputVideoPath);
            }
        }
    }

    private String buildFilteredPath(String video, FilterThemeType filterType) {
        // Works on the parent folder. A root parent "/" already ends in the separator, so /1.mp4
        // gives "/" plus the type name plus .mp4, with no doubled slash.
        String videoDir = new File(video).getParent();
        String filteredFilePath = filterType.name() + ".mp4";
        return videoDir.endsWith(File.separator) ? videoDir + filteredFilePath : videoDir + File.separator + filteredFilePath;
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Blocks touches while the layer is visible, so filter items and the buttons beneath
            // cannot start another selection mid-render; handleBackPressed checks this same
            // visibility.
            loadingLayout.setOnTouchListener((v, m) -> {
                return true;
            });
            // The first call loads the animated drawable. Later calls restart its animation if it
            // has stopped, or reload the drawable when the controller has no animatable yet.
            if (loadingController == null) {
                loadingController = ImageUtils.loadDrawable(R.drawable.loading_video, loadingVideo);
            } else {
                if (loadingController.getAnimatable() != null) {
                    if (!loadingController.getAnimatable().isRunning()) {
                        loadingController.getAnimatable().start();
                    }
                } else {
                    loadingController = ImageUtils.loadDrawable(R.drawable.loading_video, loadingVideo);
                }
            }
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            // GONE hides the layer and lets touches reach the views below again; a running
            // animation is stopped so it does not keep playing while hidden.
            loadingLayout.setVisibility(View.GONE);
            if (loadingController.getAnimatable() != null && loadingController.getAnimatable().isRunning())
                loadingController.getAnimatable().stop();
        }
    }

    private void setupLoadingSize() {
        // match the loading area to the preview video size
        float videoRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();
        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) loadingContent.getLayoutParams();
        // Uses the same height rule as the preview and also forces the width to the screen width,
        // so the loading area covers exactly the preview.
        previewLayoutParams.width = SystemUtils.getScreenWidth();
        previewLayoutParams.height = (int) (SystemUtils.getScreenWidth() / videoRatio);
        loadingContent.setLayoutParams(previewLayoutParams);
    }
}

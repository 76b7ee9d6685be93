/*
 * Shows a slideshow preview of the chosen images and turns them into a square video. A horizontal
 * footer list scrolls on a Timer at a speed set by the chosen 5, 10 or 18 second duration. Each
 * time the footer passes one item width, the next image is decoded on the thread pool and shown in
 * a pannable square area. Panning stores an offset in that image's ImageInfo, which is later used
 * as its crop origin. Next crops every image to a square, saves the frames and hands them to
 * FFmpeg. On success it opens the editing screen.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.EditCenterActivity;
import com.lorrarex.gaia.adapter.ImageToVideoFooterAdapter;
import com.lorrarex.gaia.api.response.ImageInfo;
import com.lorrarex.gaia.api.response.ImageInfos;
import com.lorrarex.gaia.customview.GaiaScrollView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.event.ImageToVideoItemStateChanged;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.ImageUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;
import com.lorrarex.gaia.video.task.VideoContentTask;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageToVideoFragment extends Fragment {

    View fiveSeconds;
    TextView fiveSecondsTV;
    View tenSeconds;
    TextView tenSecondsTV;
    View eighteenSeconds;
    TextView eighteenSecondsTV;
    ImageView showImage;
    SpringLinearLayout next;
    RelativeLayout loadingVideoLayout;
    SimpleDraweeView loadingVideoSimpleDraweeView;
    View imageViewSize;
    GaiaScrollView scrollView;
    RecyclerView recyclerView;
    TextView spaceView;

    /**
     * Counts timer ticks. Each tick scrolls the footer by the rate dimension, and a new image is
     * shown whenever the count is a multiple of item width divided by rate. The drag handling
     * rebuilds the count from the footer position, using 60 ticks per item.
     */
    int tickCount = 0;
    /**
     * Holds 0, 1 or 2, which select 5000, 10000 or 18000 ms in selectMode.
     */
    private int selectedMode = 0;
    private int durationMillis = 5000;
    LinearLayoutManager layoutManager;
    private ImageInfos imageInfos;
    /**
     * Index of the next image to show: showNextImage reads it and then increments it, and the
     * timer task wraps it back to 0 after the last image.
     */
    int imageIndex = 0;
    private Bitmap currentBitmap;
    List<ImageInfo> imageInfoList = new ArrayList<>();
    private ImageToVideoFooterAdapter footerAdapter;
    int firstVisiblePosition = 0;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The image whose offset panning updates. It is null from showNextImage until showCurrentImage
     * has laid out the new bitmap, so scroll changes in that window are not recorded.
     */
    ImageInfo currentInfo;
    /**
     * Set when the user starts dragging the footer and cleared once it comes to rest, so only user
     * drags resync the slideshow.
     */
    boolean dragging;
    /**
     * Set by Next and cleared only on FFmpeg failure. While it is true, mode buttons are ignored,
     * touches on the image are swallowed and pan offsets are not recorded.
     */
    boolean processing = false;

    private final OnBackPressedListener backPressedListener = this :: removeSelf;

    /**
     * Removes the fragment with commitAllowingStateLoss so a back press still works after state is
     * saved. Always returns true.
     */
    final boolean removeSelf() {
        getFragmentManager().beginTransaction().remove(ImageToVideoFragment.this).commitAllowingStateLoss();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        View view = inflater.inflate(R.layout.image_to_video_layout, container, false);
        // Prevent touches to other views
        view.setOnTouchListener((v, event) -> true);
        // Binding has to come before initViews and bindListeners, since both use the injected
        // fields.
        ButterKnife.inject(this, view);
        initViews();
        bindListeners();
        return view;
    }

    private void initViews() {
        // Makes the visible image area and its scroll view screen-width squares, matching the
        // square crop the video uses.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth(), SystemUtils.getScreenWidth());
        imageViewSize.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth(), SystemUtils.getScreenWidth());
        scrollView.setLayoutParams(contentParams);
        // Reads the ImageInfos stored by newInstance under the same key.
        imageInfos = (ImageInfos) getArguments().getSerializable("image_path");
        imageInfoList = imageInfos.getImageInfos();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        footerAdapter = new ImageToVideoFooterAdapter(imageInfoList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(footerAdapter);
        // Chooses the default duration by image count: 25 images gives 18 s, 15 gives 10 s, and 10
        // or fewer gives 5 s. selectMode also starts the timer.
        if (imageInfoList.size() > 20) {
            selectMode(2);
        } else if (imageInfoList.size() > 10) {
            selectMode(1);
        } else {
            selectMode(0);
        }
    }

    private void bindListeners() {
        next.setOnClickListener(this :: onNextClick);
        fiveSeconds.setOnClickListener(this :: onFiveSecondsClick);
        tenSeconds.setOnClickListener(this :: onTenSecondsClick);
        eighteenSeconds.setOnClickListener(this :: onEighteenSecondsClick);
        scrollView.setOnTouchListener(this :: onScrollAreaTouch);
        scrollView.setScrollViewListener(this :: onScrollChanged);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When the footer settles after a user drag, the code rebuilds tickCount and
                    // imageIndex from its scroll position, so autoplay resumes from what is under
                    // the footer.
                    if (dragging) {
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        if (firstVisiblePosition == 0) {
                            // When item 0 is still first, its negative left edge gives the offset.
                            // With item width 120 and left -250: tickCount = 250 / (120 / 60) =
                            // 125, and imageIndex = -ceil(-250 / 120) = 2.
                            tickCount = (-layoutManager.getDecoratedLeft(layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())) / (getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_item_width) / 60));
                            imageIndex = (int) (-Math.ceil((float)
                                    layoutManager.getDecoratedLeft(layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())) /
                                            getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_item_width)));
                        } else {
                            // Counts ticks from half the screen minus the margin, plus 60 per item
                            // already scrolled past, less item 0's left edge in rate steps. With
                            // screen width 1080, margin 40, rate 2, firstVisible 3 and left 0: 250
                            // + 180 - 0 - 60 = 370, so imageIndex = ceil(370 / 60) - 1 = 6.
                            tickCount = (SystemUtils.getScreenWidth() / 2 - getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_margin)) / getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_rate) +
                                    60 * firstVisiblePosition - layoutManager.getDecoratedLeft(layoutManager.findViewByPosition(0)) /
                                    getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_rate) - 60;
                            imageIndex = (int) Math.ceil((float) tickCount / 60) - 1;
                        }
                        // Bumped to 1 because the image is shown right here. A count of 0 would
                        // make the first tick pass the modulo test and advance a second time.
                        if (tickCount == 0) {
                            tickCount = 1;
                        }
                        dragging = false;
                        showNextImage();
                        scheduleScrolling();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Drag start stops autoplay. The image under the footer is shown while
                    // dragging.
                    resetTimer();
                    // First child's left -130 with item width 120 gives -ceil(-1.08) = 1.
                    imageIndex = (int) -Math.ceil((float) recyclerView.getLayoutManager().getDecoratedLeft(recyclerView.getChildAt(0)) /
                            getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_item_width));
                    showNextImage();
                    dragging = true;
                }
            }
        });
    }

    private void onNextClick(View view) {
        // The processing flag makes repeated taps start only one export.
        if (!processing) {
            processing = true;
            spaceView.setVisibility(View.VISIBLE);
            ImageUtils.loadDrawable(R.drawable.loading_video, loadingVideoSimpleDraweeView);
            loadingVideoLayout.setVisibility(View.VISIBLE);
            // Stops autoplay and leaves a fresh unscheduled Timer in place before the export runs.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Decoding, cropping and saving every image is heavy, so it runs on the pool thread
            // rather than the UI thread.
            ThreadPool.execute(ImageToVideoFragment.this:: generateVideo);
        }
    }

    final void generateVideo() {
        // A timestamped folder gives each export its own frames and output file.
        final String videoDir = FileUtils.basePath + "/image_video/" + System.currentTimeMillis();
        for (ImageInfo imageInfo : imageInfoList) {
            Bitmap bitmap = FileUtils.decodeBitmap(imageInfo.getImagePath(), SystemUtils.getScreenWidth(), SystemUtils.getScreenWidth());
            if (bitmap != null) {
                int y = imageInfo.getY();
                int x = imageInfo.getX();
                // An image the user never panned is cropped from its center. Offsets here are in
                // view pixels, where the short side equals the screen width.
                if (!imageInfo.isChanged()) {
                    if (bitmap.getHeight() > bitmap.getWidth()) {
                        // Portrait 720x1280 on a 1080-wide screen: (1080 * 1280 / 720 - 1080) / 2
                        // = 420.
                        y = (SystemUtils.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth()
                                - SystemUtils.getScreenWidth()) / 2;
                        x = 0;
                    } else {
                        x = (SystemUtils.getScreenWidth() * bitmap.getWidth() / bitmap.getHeight()
                                - SystemUtils.getScreenWidth()) / 2;
                        y = 0;
                    }
                }
                // Converts the view offset to bitmap pixels by dividing by screen width over the
                // short side. 420 / (1080 / 720) = 280.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    y = (int) (y / ((float) SystemUtils.getScreenWidth() / bitmap.getWidth()));
                } else {
                    x = (int) (x / ((float) SystemUtils.getScreenWidth() / bitmap.getHeight()));
                }
                // Cut out a part of image
                int size = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
                // Clamps the square so it stays inside the bitmap. Continuing the example, size
                // 720 at y 280 ends at 1000 and is within 1280.
                if (y + size > bitmap.getHeight()) {
                    y = bitmap.getHeight() - size;
                }
                if (x + size > bitmap.getWidth()) {
                    x = bitmap.getWidth() - size;
                }
                // An offset that is still negative skips the image, so it adds no frame.
                if (x >= 0 && y >= 0) {
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(newBitmap, SystemUtils.getScreenWidth(),
                            SystemUtils.getScreenWidth(), false);
                    // Names frames by position, padded to three digits: 7 becomes "007.jpg" and 42
                    // becomes "042.jpg". This matches the numbered input pattern passed to
                    // imagesToVideo. The 50 is passed as the save quality.
                    FileUtils.saveBitmap(scaledBitmap, videoDir, imageInfo.getPosition() < 10 ? "00" + imageInfo.getPosition() + ".jpg"
                            : imageInfo.getPosition() < 100 ? "0" + imageInfo.getPosition() + ".jpg" : imageInfo.getPosition() + ".jpg", 50);
                }
            }
        }
        // The blank audio track is copied next to the timestamped folder, in its parent, rather
        // than inside it.
        String audioPath = FileUtils.copyRawResource(R.raw.blank, new File(videoDir).getParent(), "blank.mp3");
        FileUtils.prepareDirectory(videoDir);
        // Frame rate is image count over whole seconds. For example, 10 images at 5000 ms give 10
        // / 5 = 2 frames per second, so the video lasts the chosen duration.
        FFmpegUtils.imagesToVideo(videoDir + "/%3d.jpg", videoDir + "/image.mp4", audioPath, durationMillis,
                (float) imageInfoList.size() / (durationMillis / 1000), new FFmpegExecuteResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        // Starts a new task (square, finished) with the output path, opens
                        // EditCenterActivity with ratio 1 and finishes this activity, unless back
                        // has removed the fragment meanwhile.
                        if (!isAdded()) return;
                        VideoContentTask task = VideoContentTaskManager.getInstance().createTask();
                        task.setRatio(1);
                        task.setInputPath(videoDir + "/image.mp4");
                        task.setProgress(1.0f);
                        task.setOutputPath(videoDir + "/image.mp4");
                        task.setProcessState(VideoContentTask.ProcessState.SUCCESS);
                        getActivity().startActivity(new Intent(getActivity(), EditCenterActivity.class)
                                .putExtra("video_file_path", videoDir + "/image.mp4")
                                .putExtra("video_ratio", 1));
                        getActivity().finish();
                    }

                    @Override
                    public void onProgress(String s) {
                        Log.e("progress", s);
                    }

                    @Override
                    public void onFailure(String s) {
                        // Hides the loading UI and clears processing so the user can press Next
                        // again, unless back has removed the fragment meanwhile.
                        Log.e("failure", s);
                        if (!isAdded()) return;
                        spaceView.setVisibility(View.GONE);
                        processing = false;
                        loadingVideoLayout.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.image_to_video_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void onFiveSecondsClick(View view) {
        if (!processing) {
            if (selectedMode != 0) {
                // Five seconds is refused above 60 images and ten seconds above 120, at most 12
                // frames per second. Eighteen seconds has no limit.
                if (imageInfoList.size() <= 60) {
                    selectMode(0);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.choose_image_ten), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void onTenSecondsClick(View view) {
        if (!processing) {
            if (selectedMode != 1) {
                if (imageInfoList.size() <= 120) {
                    selectMode(1);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.choose_image_eighteen), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void onEighteenSecondsClick(View view) {
        if (!processing) {
            if (selectedMode != 2) {
                selectMode(2);
            }
        }
    }

    /**
     * A finger down stops autoplay and lifting it restarts autoplay. Returning false lets the
     * scroll view still pan. During export, true swallows the touch.
     */
    final boolean onScrollAreaTouch(View v, MotionEvent event) {
        if (!processing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    resetTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleScrolling();
                    break;
                default:
                    break;
            }
            return false;
        }
        return true;
    }

    final void onScrollChanged(GaiaScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (!processing) {
            if (currentInfo != null) {
                // Stores the pan offset when either axis changed to a non-negative value.
                // isChanged makes generateVideo and showCurrentImage use it instead of centering.
                if ((currentInfo.getX() != x && x >= 0) || (currentInfo.getY() != y && y >= 0)) {
                    currentInfo.setX(x);
                    currentInfo.setY(y);
                    currentInfo.setIsChanged(true);
                }
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so a fresh one is created after
     * cancelling. Callers then schedule on it.
     */
    final void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Stores the mode, sets its duration, highlights its label in yellow and whites out the
     * others, then restarts autoplay at the new speed.
     */
    private void selectMode(int mode) {
        selectedMode = mode;
        switch (mode) {
            case 0:
                durationMillis = 5000;
                fiveSecondsTV.setTextColor(getResources().getColor(R.color.main_yellow));
                tenSecondsTV.setTextColor(getResources().getColor(R.color.white));
                eighteenSecondsTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                durationMillis = 10000;
                fiveSecondsTV.setTextColor(getResources().getColor(R.color.white));
                tenSecondsTV.setTextColor(getResources().getColor(R.color.main_yellow));
                eighteenSecondsTV.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                durationMillis = 18000;
                fiveSecondsTV.setTextColor(getResources().getColor(R.color.white));
                tenSecondsTV.setTextColor(getResources().getColor(R.color.white));
                eighteenSecondsTV.setTextColor(getResources().getColor(R.color.main_yellow));
                break;
            default:
                break;
        }
        scheduleScrolling();
    }

    final void scheduleScrolling() {
        // The period lets the footer scroll through all items within the selected duration
        resetTimer();
        timerTask = createTimerTask();
        // Period is duration over the number of rate-sized steps across all items. With item width
        // 120, rate 2, 10 images and 5000 ms: 5000 / (1200 / 2) is about 8.3, truncated to 8 ms.
        timer.schedule(timerTask, 0, (long) ((float) durationMillis / ((float) (getResources().getDimensionPixelSize(
                R.dimen.image_to_video_footer_item_width) * imageInfoList.size()) / getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_rate))));
    }

    /**
     * Keeps the images in the arguments Bundle, where initViews reads them back.
     */
    public static Fragment newInstance(ImageInfos infos) {
        ImageToVideoFragment fragment = new ImageToVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_path", infos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skips null, as currentInfo can be null while an image is loading.
     */
    private void postItemStateChanged(ImageInfo info) {
        if (info != null) {
            EventBus.getDefault().post(new ImageToVideoItemStateChanged(info));
        }
    }

    private TimerTask createTimerTask() {
        // The task runs on the Timer's thread. View work is posted to the main looper, while
        // tickCount and image selection are handled here.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Scroll the footer one step
                new Handler(Looper.getMainLooper()).post(this :: scrollFooterStep);
                // Once per item width show the next image, starting over after the last one
                if (tickCount++ % (getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_item_width) /
                        getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_rate)) == 0) {
                    // Past the last image, the index and count restart and the footer is scrolled
                    // back to the first item on the main thread.
                    if (imageIndex > imageInfoList.size() - 1) {
                        imageIndex = 0;
                        tickCount = 1;
                        if (imageIndex == 0) {
                            new Handler(Looper.getMainLooper()).post(this :: postCurrentItemState);
                        }
                    }
                    showNextImage();
                }
            }

            final void scrollFooterStep() {
                // The getActivity check skips scrolls still queued after the fragment has been
                // detached.
                if (getActivity() != null) {
                    recyclerView.scrollBy(getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_rate), 0);
                }
            }

            final void postCurrentItemState() {
                // Re-sends the state event for the image shown before the wrap, then jumps the
                // footer to item 0.
                if (getActivity() != null) {
                    postItemStateChanged(currentInfo);
                    recyclerView.scrollToPosition(0);
                }
            }
        };
        return timerTask;
    }

    // When footer is scrolling to make the timing that to show a new image
    final void showNextImage() {
        // Cleared first so pan events caused by laying out the new image are not written into the
        // previous image's info.
        currentInfo = null;
        final ImageInfo finalInfo = imageInfoList.get(imageIndex);
        // The state event for the chosen item is posted 100 ms later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onImageShown(finalInfo), 100);
        imageIndex++;
        // The index was already advanced, so the next tick or drag picks the following image even
        // before this decode finishes.
        ThreadPool.execute(() -> loadImageBitmap(finalInfo));
    }

    private void onImageShown(ImageInfo info) {
        postItemStateChanged(info);
    }

    private void loadImageBitmap(ImageInfo info) {
        // Decoded off the main thread. The result goes to the currentBitmap field on the main
        // thread, together with its own info, since decodes may overlap.
        Bitmap bitmap = FileUtils.decodeBitmap(info.getImagePath(), SystemUtils.getScreenWidth(), SystemUtils.getScreenWidth());
        new Handler(Looper.getMainLooper()).post(() -> {
            currentBitmap = bitmap;
            showCurrentImage(info);
        });
    }

    private void showCurrentImage(ImageInfo info) {
        // A failed decode leaves currentBitmap null, and then nothing changes on screen.
        if (getActivity() != null && currentBitmap != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) showImage.getLayoutParams();
            // The short side fills the screen width and the long side scales to match. Portrait
            // 720x1280 gives 1080x1920, and the default scroll (1920 - 1080) / 2 = 420 centers it.
            if (currentBitmap.getHeight() > currentBitmap.getWidth()) {
                lp.width = SystemUtils.getScreenWidth();
                lp.height = SystemUtils.getScreenWidth() * currentBitmap.getHeight() / currentBitmap.getWidth();
                info.setHeight(currentBitmap.getWidth());
                info.setWidth(currentBitmap.getWidth());
                // A saved offset is restored. Otherwise the centered offset is stored and marked
                // changed, so generateVideo crops what was shown.
                if (info.isChanged()) {
                    scrollView.scrollTo(info.getX(), info.getY());
                } else {
                    scrollView.scrollTo(0, (SystemUtils.getScreenWidth() * currentBitmap.getHeight() / currentBitmap.getWidth()
                            - SystemUtils.getScreenWidth()) / 2);
                    info.setX(0);
                    info.setY((SystemUtils.getScreenWidth() * currentBitmap.getHeight() / currentBitmap.getWidth()
                            - SystemUtils.getScreenWidth()) / 2);
                    info.setIsChanged(true);
                }
            } else {
                lp.height = SystemUtils.getScreenWidth();
                lp.width = SystemUtils.getScreenWidth() * currentBitmap.getWidth() / currentBitmap.getHeight();
                info.setHeight(currentBitmap.getHeight());
                info.setWidth(currentBitmap.getHeight());
                if (info.isChanged()) {
                    scrollView.scrollTo(info.getX(), info.getY());
                } else {
                    // A square bitmap needs no scroll and stays unmarked, so generateVideo works
                    // out its crop itself.
                    if (currentBitmap.getHeight() != currentBitmap.getWidth()) {
                        scrollView.scrollTo((SystemUtils.getScreenWidth() * currentBitmap.getWidth() / currentBitmap.getHeight() - SystemUtils.getScreenWidth()) / 2, 0);
                        info.setX((SystemUtils.getScreenWidth() * currentBitmap.getWidth() / currentBitmap.getHeight() - SystemUtils.getScreenWidth()) / 2);
                        info.setY(0);
                        info.setIsChanged(true);
                    }
                }
            }
            showImage.setLayoutParams(lp);
            showImage.setImageBitmap(currentBitmap);
            // Set last, so panning is recorded only once the new image is in place.
            currentInfo = info;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts autoplay with the current mode each time the fragment comes back to the
        // foreground.
        scheduleScrolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops autoplay while paused and leaves a fresh Timer, so onResume can schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove from back pressed listeners.
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
        // Unlike onPause, timer is left null here, since no later scheduling is expected for this
        // view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}

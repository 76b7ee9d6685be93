/*
 * A RelativeLayout footer for choosing the start and end of a video clip on a time axis with a
 * thumbnail strip. setVideoPath reads the duration and size, initLayout picks an interval and
 * group size, draws the time marks, then setupThumbnails decodes frames on a ThreadPool thread and
 * posts each view and bitmap back to the main looper. Dragging the left or right handle turns
 * pixel widths into millisecond times, widens the cover views, restarts the progress animation and
 * notifies listeners added through addSeekListener; scrolling the strip shifts both times by
 * timeOffset. setVideoPath must run before any drag or scroll, because the conversions divide by
 * intervalWidth and timeInterval, which stay zero until initLayout sets them.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.ThreadPool;
import com.lorrarex.gaia.video.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CutVideoFooterView extends RelativeLayout {
    /**
     * These view fields are package-private so that the ViewInjector can assign them during
     * ButterKnife.inject.
     */
    LinearLayout timeLayout;
    LinearLayout thumbNailLayout;
    TextView progress;
    LinearLayout rightBorderLine;
    RelativeLayout leftBorderLine;
    TextView cutFooterCoverRight;
    TextView cutFooterCoverLeft;
    LinearLayout timeValue;
    HorizontalScrollView scrollView;
    View leftTouch;
    View rightTouch;
    /**
     * Pixel width of the left cover; playProgressAnimation subtracts it so the bar starts at the
     * left handle.
     */
    private int leftCoverWidth;
    /**
     * Raw screen x of the current and previous right-handle events; their difference gives the
     * drag direction.
     */
    private float rightTouchX;
    private float lastRightTouchX;
    /**
     * Raw screen x of the current and previous left-handle events, used the same way for the left
     * handle.
     */
    private float currentRawX;
    private float lastLeftRawX;
    private int scrollOffset = 0;
    private float rightStartX = 0;
    private int timeInterval;//时间间隔
    private int timeMarkCount;//总共有多少个时间标记
    private int groupSize;//设定一组有多少个布局
    /**
     * Pixel gap between two adjacent marks, sized so that groupSize * 3 gaps plus their marks fill
     * the screen width minus the margins.
     */
    private int intervalWidth;
    /**
     * Created lazily by addSeekListener; every notification loop walks it from the last listener
     * to the first.
     */
    private List<OnSeekTOListener> seekListeners;
    private int videoDuration;
    private String videoPath;
    /**
     * Frame size as [width, height]; setupThumbnails uses the ratio to size each thumbnail.
     */
    private int[] videoDimensions;
    private float startX = 0;
    /**
     * Last scroll position that was handled; onScrollChanged compares against it so an unchanged
     * position is not recomputed.
     */
    private int scrollX = 0;
    /**
     * Selection bounds in milliseconds relative to the visible window; listeners receive them
     * shifted by timeOffset.
     */
    private int endTime = 0;
    private int startTime = 0;
    /**
     * Milliseconds by which scrolling has moved the visible window along the video.
     */
    private int timeOffset = 0;
    /**
     * Most recent frame that decoded, reused when a later frame comes back null.
     */
    private Bitmap lastBitmap;
    /**
     * The video duration capped at 90000 ms; longer videos only show a 90 s window at once.
     */
    private int maxDuration;
    /**
     * Minimum selection length, counted in timeIntervals.
     */
    private final int bufferCount = 2;

    public CutVideoFooterView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
            inflate(R.layout.cut_video_footer_view, this, true);
        ButterKnife.inject(this);
        initTouchListeners();
    }

    public CutVideoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
            inflate(R.layout.cut_video_footer_view, this, true);
        ButterKnife.inject(this);
        initTouchListeners();
    }

    public CutVideoFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
            inflate(R.layout.cut_video_footer_view, this, true);
        ButterKnife.inject(this);
        initTouchListeners();
    }


    /**
     * Both left views go to onLeftTouch and both right views to onRightTouch, so the thin border
     * line and its wider touch area drag the same way.
     */
    private void initTouchListeners() {

        leftBorderLine.setOnTouchListener(new RelativeLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onLeftTouch(v, event);
            }
        });

        leftTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onLeftTouch(v, event);
            }
        });

        rightTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               return onRightTouch(v, event);
            }
        });

        rightBorderLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRightTouch(v, event);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onScrollTouch(v, event);
            }
        });

        // Scrolls that do not arrive as a touch move, such as a fling, still change the offset, so
        // a synthetic ACTION_MOVE is fed to onScrollTouch whenever the position differs from the
        // last handled scrollX.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollX() != scrollX) {
                    MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
                    onScrollTouch(scrollView, move);
                    // The obtained event comes from a shared pool and is returned to it once
                    // handled.
                    move.recycle();
                }
            }
        });


    }

    /**
     * 滑动事件
     *
     * @param v
     * @param event
     * @return
     */
    final boolean onScrollTouch(View v, final MotionEvent event) {
        // Only ACTION_MOVE does any work. Returning false leaves the event to the
        // HorizontalScrollView so it still scrolls itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                scrollX = scrollView.getScrollX();
                // Removes the share of the scroll taken by mark widths and converts the remaining
                // pixels to milliseconds. Example: 16 marks 2 px wide, groupSize 5, intervalWidth
                // 40, interval 1000: the denominator is 32 + 600 = 632, scrollX 316 gives 316 - 16
                // = 300 px, and 300 * 1000 / 40 = 7500 ms.
                timeOffset = (scrollX - scrollX * timeMarkCount * getResources().getDimensionPixelSize(R.dimen.time_width) / (timeMarkCount * getResources().getDimensionPixelSize(R.dimen.time_width) + groupSize * 3 * intervalWidth)) * timeInterval / intervalWidth;
                Log.e("scrollViewWidth", scrollView.getWidth() + "");
                Log.e("scrollX", scrollX + "");
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                }
                // Every listener gets the scroll-shifted start and end; the handle positions on
                // screen do not change.
                for (int i = seekListeners.size() - 1; i >= 0; i--) {
                    seekListeners.get(i).onStartTimeChanged(startTime + timeOffset);
                    Log.e("滑动事件后结束时间1", timeOffset + endTime + "");

                    seekListeners.get(i).onEndTimeChanged(timeOffset + endTime);
                }
                Log.e("滑动事件后开始时间", startTime + timeOffset + "");
                playProgressAnimation((endTime - startTime) * timeInterval / intervalWidth + (endTime - startTime) * timeMarkCount / timeInterval * groupSize * 3 * getResources().getDimensionPixelSize(R.dimen.time_width));
                break;

        }
        return false;
    }


    /**
     * 右边滑动
     *
     * @param v
     * @param event
     */
    private boolean onRightTouch(View v, MotionEvent event) {
        // Always returns true so that this view receives the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rightTouchX = event.getRawX();
                lastRightTouchX = rightTouchX;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                rightTouchX = event.getRawX();
                // The right cover runs from the finger to the right screen edge, minus the footer
                // margin and the border line width.
                int rightCoverWidth = SystemUtils.getScreenWidth() - (int) event.getRawX() - getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) - getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width);
                // This local shadows the field: it holds the milliseconds hidden by the right
                // cover, converted with the same formula as the scroll offset.
                int endTime = (rightCoverWidth - rightCoverWidth * getResources().getDimensionPixelSize(R.dimen.time_width) * timeMarkCount / (timeMarkCount * getResources().getDimensionPixelSize(R.dimen.time_width) + groupSize * 3 * intervalWidth)) * timeInterval / intervalWidth;
                // A move is allowed while the selection is long enough, or when the finger goes
                // right, which can only lengthen it.
                if (isSelectionValid() || rightTouchX - lastRightTouchX > 0) {
                    if (videoDuration > maxDuration) {

                        // The end is the window length minus the covered time. Example: interval
                        // 10000 and groupSize 3 give a 90000 ms window, so 15000 ms covered sets
                        // the end to 75000.
                        this.endTime = (timeInterval) * groupSize * 3 - endTime;
                        Log.e("视频结束时间", this.endTime + timeOffset + "");
                        if (isSelectionValid()) {
                            // Listeners only hear of an end that leaves more than bufferCount
                            // intervals after the start.
                            if (seekListeners != null && !seekListeners.isEmpty() && this.endTime - startTime > timeInterval * bufferCount) {
                                for (int i = seekListeners.size() - 1; i >= 0; i--) {
                                    seekListeners.get(i).onEndTimeChanged(timeOffset + this.endTime);
                                }
                            }
                            playProgressAnimation((this.endTime - startTime) * intervalWidth / timeInterval + (this.endTime - startTime) / timeInterval * getResources().getDimensionPixelSize(R.dimen.time_width));
                            // At the exact video end the cover keeps its previous width.
                            if (this.endTime != videoDuration) {
                                setCoverRightLayoutWidth(rightCoverWidth);
                            }
                        }
                    } else {
                        // For videos that fit on one screen, covering less than the empty space
                        // past the video pins the end to the duration. Example: a 45000 ms window
                        // and a 40000 ms video give 5000 ms of slack, so 3000 covered gives 40000
                        // and 8000 covered gives 37000.
                        if (endTime > (timeInterval * groupSize * 3 - videoDuration)) {

                            this.endTime = (timeInterval * groupSize * 3) - endTime;
                        } else {
                            this.endTime = videoDuration;
                        }
                        Log.e("视频结束时间", this.endTime + "");
                        if (isSelectionValid()) {
                            if (seekListeners != null && !seekListeners.isEmpty() && this.endTime - startTime > timeInterval * bufferCount) {
                                for (int i = seekListeners.size() - 1; i >= 0; i--) {
                                    // In this branch the end is reported without timeOffset.
                                    seekListeners.get(i).onEndTimeChanged(this.endTime);
                                }
                            }
                            if (this.endTime != videoDuration) {
                                setCoverRightLayoutWidth(rightCoverWidth);
                            }
                            playProgressAnimation((this.endTime - startTime) * intervalWidth / timeInterval + (this.endTime - startTime) / timeInterval * getResources().getDimensionPixelSize(R.dimen.time_width));

                        }
                    }
                }
                // Saved after every move, including rejected ones, so the next event's direction
                // is measured from here.
                lastRightTouchX = rightTouchX;
                break;
        }
        return true;
    }

    /**
     * 左边滑动
     *
     * @param v
     * @param event
     */
    final boolean onLeftTouch(View v, final MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                currentRawX = event.getRawX();
                lastLeftRawX = currentRawX;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                // As on the right, moves pass while the selection is valid, or when the finger
                // goes left, which lengthens it.
                if (isSelectionValid() || (currentRawX - lastLeftRawX) < 0) {
                    leftCoverWidth = (int) event.getRawX() - getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) - getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width);
                    // Clamps a finger left of the strip to a zero-width cover, which gives start
                    // time 0.
                    if (leftCoverWidth < 0) {
                        leftCoverWidth = 0;
                    }
                    int startTime = (leftCoverWidth - leftCoverWidth * getResources().getDimensionPixelSize(R.dimen.time_width) * timeMarkCount / (timeMarkCount * getResources().getDimensionPixelSize(R.dimen.time_width) + groupSize * 3 * intervalWidth)) * timeInterval / intervalWidth;
                    // The field is set before isSelectionValid runs, so the check sees the new
                    // start; if it fails, the else branch overwrites it.
                    this.startTime = startTime;//用于结束时间的设定计算
                    if (isSelectionValid()) {
                        Log.e("左侧时间", startTime + timeOffset + "");
                        // Only a valid selection resizes the cover and notifies the listeners.
                        setCoverLeftLayoutWidth(leftCoverWidth);
                        if (seekListeners != null && !seekListeners.isEmpty()) {
                            for (int i = seekListeners.size() - 1; i >= 0; i--) {
                                seekListeners.get(i).onStartTimeChanged(startTime + timeOffset);
                                playProgressAnimation(0);
                            }
                        }
                    } else {
                        // The start snaps back to bufferCount intervals before the end. Example:
                        // end 40000 and interval 5000 give start 30000 and a width of 6 *
                        // (intervalWidth + mark width).
                        startTime = (endTime - timeInterval * bufferCount);
                        leftCoverWidth = startTime * intervalWidth / timeInterval + startTime / timeInterval * getResources().getDimensionPixelSize(R.dimen.time_width);
                        this.startTime = startTime;
                        setCoverLeftLayoutWidth(leftCoverWidth);
                        for (int i = seekListeners.size() - 1; i >= 0; i--) {
                            seekListeners.get(i).onStartTimeChanged(startTime + timeOffset);
                        }
                        playProgressAnimation(0);
                    }
                }
                // Recorded on every move so the direction test compares against the latest
                // position.
                lastLeftRawX = currentRawX;
                break;
        }

        return true;
    }



    /**
     * Compares the scroll-shifted start with the shifted end, where the end is capped at the
     * duration. Example: interval 5000 needs 10000 ms, so start 10000 and end 19000 fail.
     */
    private boolean isSelectionValid() {
        int start = this.startTime;
        int startPos = start + timeOffset;
        int end = this.endTime + timeOffset;
        if (end > videoDuration) {
            end = videoDuration;
        }
        int endPos = end;
        if (endPos - startPos >= timeInterval * bufferCount) {
            return true;
        }

        return false;

    }
    /**
     * 设定左侧覆盖布局的宽度
     * @param width
     */
    private void setCoverLeftLayoutWidth(int width) {
        // The cast requires the left cover's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cutFooterCoverLeft.getLayoutParams();
        layoutParams.width = width;
        cutFooterCoverLeft.setLayoutParams(layoutParams);

    }

    /**
     * 设定右边覆盖色布局宽度
     * @param width
     */
    private void setCoverRightLayoutWidth(int width) {
        // The cast requires the right cover's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cutFooterCoverRight.getLayoutParams();
        layoutParams.width = width;
        cutFooterCoverRight.setLayoutParams(layoutParams);

    }

    /**
     * Entry point that sets up the whole footer: it reads the duration and frame size, then builds
     * the marks and the thumbnails.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        videoDuration = VideoUtils.getVideoDurationMs(videoPath);
        Log.e("视频长度", videoDuration + "");
        videoDimensions = VideoUtils.getVideoSize(videoPath);
        if (videoDuration > 90 * 1000) {
            maxDuration = 90 * 1000;
        } else {
            maxDuration = videoDuration;
        }
        initLayout();
    }

    /**
     * 时间轴的逻辑设计
     */

    private void initLayout() {
        // The duration picks the interval and the group size, and the visible window is interval *
        // groupSize * 3. Example: 50000 ms falls in the 45000 to 60000 tier, giving a 5000 ms
        // interval, groupSize 4 and a 60000 ms window.
        if (videoDuration > 75 * 1000) {
            groupSize = 3;
            timeInterval = 10 * 1000;
            if(videoDuration >= 90 * 1000) {
               // Videos of 90 s or more start with the end at the full 90000 ms window, and this
               // is the only tier that tells the listeners its initial end.
               endTime = groupSize * timeInterval * 3;
                if (seekListeners != null && !seekListeners.isEmpty()) {
                    for (int i = seekListeners.size() - 1; i >= 0; i--) {
                        seekListeners.get(i).onEndTimeChanged(endTime);

                    }
                }
            }else{
                endTime = videoDuration;
            }
        } else if (videoDuration > 60 * 1000) {
            groupSize = 5;
            timeInterval = 5 * 1000;
            endTime = videoDuration;
        } else if (videoDuration > 45 * 1000) {
            groupSize = 4;
            timeInterval = 5 * 1000;
            endTime = videoDuration;
        } else if (videoDuration > 30 * 1000) {
            timeInterval = 5 * 1000;
            groupSize = 3;
            endTime = videoDuration;
        } else if (videoDuration > 15 * 1000) {
            timeInterval = 2 * 1000;
            groupSize = 5;
            endTime = videoDuration;
        } else {

            timeInterval = 1 * 1000;
            groupSize = 5;
            endTime = videoDuration;
        }
        // The division rounds up. Example: 47000 / 5000 = 9.4, which gives 11 marks.
        timeMarkCount = (int) (Math.ceil(videoDuration / (double) timeInterval)) + 1;
        // A video shorter than one window is padded to groupSize * 3 + 1 marks so that the axis
        // still spans the screen.
        if (timeMarkCount <= groupSize * 3) {
            timeMarkCount = groupSize * 3 + 1;
            // Both branches subtract groupSize * 3 + 1 mark widths, so intervalWidth is the same
            // either way. Example: screen 1080, margin 20, mark 2, time_margin 10, groupSize 5
            // give (1080 - 40 - 32 - 20) / 15 = 65.
            intervalWidth = (SystemUtils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) * 2 - timeMarkCount * getContext().getResources().getDimensionPixelSize(R.dimen.time_width) - getResources().getDimensionPixelSize(R.dimen.time_margin) * 2) / (groupSize * 3);
        } else {
            intervalWidth = (SystemUtils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) * 2 - (groupSize * 3 + 1) * getContext().getResources().getDimensionPixelSize(R.dimen.time_width) - getResources().getDimensionPixelSize(R.dimen.time_margin) * 2) / (groupSize * 3);

        }
        // The marks are built first, and setupThumbnails then uses intervalWidth for the cover and
        // progress sizes.
        addTimeMarks();
        setupThumbnails();
    }

    private void setupThumbnails() {
        int canScroll = timeInterval * groupSize * 3;//一屏的总时间
        // Screen width minus the margins, both border lines and one mark width for each whole
        // interval in the video.
        float totalWidth = SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) * 2 - getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width) * 2 - videoDuration / timeInterval * getResources().getDimensionPixelSize(R.dimen.time_width);
        // The video's share of one window in pixels. Example: a 40000 ms video in a 45000 ms
        // window over 900 px gives 800.
        final int thumbWidth = (int) ((float) videoDuration / canScroll * totalWidth);//当前视频长度表示的宽
        // Thumbnails have a fixed height and a width that keeps the video's aspect ratio.
        final int thumbNailWidth = getResources().getDimensionPixelSize(R.dimen.time_thumbnail_height) * videoDimensions[0] / videoDimensions[1];
        // Rounds up so the strip covers thumbWidth. Example: 800 / 120 = 6.67, which gives 7
        // thumbnails.
        final int thumbnailCount = (int) Math.ceil(((double) thumbWidth / thumbNailWidth));
        // Milliseconds of video per thumbnail; generateThumbnails multiplies it by 1000 before
        // each frame lookup.
        final float secondsPerThumb = (float) (videoDuration) / (float) thumbnailCount;
        // Long videos run the progress across the whole window; shorter ones fill the space past
        // the video end with the right cover first.
        if (videoDuration > maxDuration) {
            playProgressAnimation(groupSize * 3 * (intervalWidth + getResources().getDimensionPixelSize(R.dimen.time_width)));
        } else {
            setCoverRightLayoutWidth((intervalWidth + getResources().getDimensionPixelSize(R.dimen.time_width)) * timeMarkCount - thumbWidth - getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) - getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width) * 2);
            playProgressAnimation(thumbnailCount * thumbNailWidth - getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width));
        }
        thumbNailLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Frames are decoded on a ThreadPool thread; the map ties each index string to its
        // ImageView so the later image post can find it.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Map map = new HashMap<String, ImageView>();
                generateThumbnails(thumbnailCount, thumbNailWidth, map, secondsPerThumb);
            }
        });
    }

    /**
     * Runs on the worker thread. For each index it posts the empty ImageView to the main looper,
     * then decodes a frame and posts the image. Posts to one Handler queue run in order, so each
     * view is added before its image is set.
     */
    final void generateThumbnails(int thumbnailCount, int thumbNailWidth, final Map map, float secondsPerThumb) {
        for (int i = 0; i < thumbnailCount; i++) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(thumbNailWidth, getContext().getResources().getDimensionPixelSize(R.dimen.time_thumbnail_height));
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    addThumbnailView(imageView);
                }
            });
            map.put(String.valueOf(i), imageView);
            Bitmap bitmap = VideoUtils.getFrameAtTime(videoPath, (long) ((i * secondsPerThumb) * 1000), 3);
            // A null frame is retried once with the other option value.
            if (bitmap == null) {
                bitmap = VideoUtils.getFrameAtTime(videoPath, (long) ((i * secondsPerThumb) * 1000), 2);
            }
            if (bitmap != null) {
                lastBitmap = bitmap;
            } else {

                // A frame that still fails reuses the last good frame; before any frame has
                // succeeded, the bitmap stays null and the view gets no image.
                if (lastBitmap != null) {
                    bitmap = lastBitmap;
                }
            }
            final Thumbnail thumbnail = new Thumbnail(String.valueOf(i), bitmap);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setThumbnailImage(map, thumbnail);
                }
            });
        }
    }

    /**
     * 采用内部类
     */
    class Thumbnail {
        /**
         * The key equals the index string used as the map key for the matching ImageView.
         */
        private String key;
        private Bitmap bitmap;

        private Thumbnail(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * 帧获取的图片
     * @param imageView
     */
    private void addThumbnailView(ImageView imageView) {
        thumbNailLayout.addView(imageView);
    }

    /**
     * Runs on the main thread after generateThumbnails has stored the view under the same key.
     */
    private static void setThumbnailImage(Map map, Thumbnail thumbnail) {
        ImageView imageView = (ImageView) map.get(thumbnail.getKey());
        imageView.setImageBitmap(thumbnail.getBitmap());
    }

    /**
     * 进度条的平移动画
     *
     * @param width 条的宽度
     */
    public void playProgressAnimation(int width) {
        TranslateAnimation translateAnimation;
        // A left position of 0 or less means the right border has not been laid out yet, so the
        // travel comes from the duration instead. Example: 40000 ms, interval 5000, intervalWidth
        // 65 and mark 2 give 8 * 65 + 8 * 2 = 536 px.
        if ((rightBorderLine.getLeft() <= 0)) {
            if(videoDuration >= 90 * 1000) {
                translateAnimation = new TranslateAnimation(0, SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.cut_video_footer_margin) * 2 - (getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width) * 2), 0, 0);
            }else{
                translateAnimation = new TranslateAnimation(0, videoDuration * intervalWidth / timeInterval + videoDuration / timeInterval *  getResources().getDimensionPixelSize(R.dimen.time_width), 0, 0);
            }
        } else {
            // Once laid out, the bar travels from the left cover's edge to the right border line.
            translateAnimation = new TranslateAnimation(0, rightBorderLine.getLeft() - (leftCoverWidth) - getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width), 0, 0);
        }
        progress.clearAnimation();
        // The duration equals the selected length in milliseconds, and the interpolator is linear,
        // so the bar keeps pace with playback.
        translateAnimation.setDuration(endTime - startTime);
        translateAnimation.setInterpolator(new LinearInterpolator());
        progress.setAnimation(translateAnimation);


    }


    /**
     * 添加线上的时间标记
     */
    private void addTimeMarks() {
        // Each groupSize-th index gets a full-height line plus a seconds label in timeValue; every
        // other index gets a short tick inside a RelativeLayout one interval plus one mark wide.
        int height = getResources().getDimensionPixelSize(R.dimen.time_text_height);
        int width = getResources().getDimensionPixelSize(R.dimen.time_text_width);
        int timeLayoutWidth = getContext().getResources().getDimensionPixelSize(R.dimen.time_width);
        // Centers the first label over the first mark line.
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.cut_video_borld_line_width) + timeLayoutWidth / 2 - width / 2;
        for (int i = 0; i < timeMarkCount; i++) {
            if (i % groupSize == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.time_width), LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
                TextView textView1 = new TextView(getContext());
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextColor(getResources().getColor(R.color.cut_video_time_text_color));
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.cut_video_time_size));
                layoutParams1.leftMargin = leftMargin;
                if (i != 0) {
                    // Labels show whole seconds. Example: interval 5000 at index 5 shows 25.
                    textView1.setText(timeInterval * (i) / 1000 + "");
                } else {
                    textView1.setText("00");
                    // After the first label, each margin is one group span minus a label width, so
                    // every label starts exactly one group after the one before.
                    leftMargin = groupSize * (intervalWidth + timeLayoutWidth) - width;
                }
                textView1.setLayoutParams(layoutParams1);
                timeValue.addView(textView1);
                // The last mark gets no right margin, so the row ends at that mark.
                if (i != timeMarkCount - 1) {
                    layoutParams.rightMargin = intervalWidth;
                }
                TextView textView = new TextView(getContext());
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.cut_video_line_in_shape));
                textView.setLayoutParams(layoutParams);
                timeLayout.addView(textView);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.time_width), getContext().getResources().getDimensionPixelSize(R.dimen.time_height));
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(intervalWidth + getContext().getResources().getDimensionPixelSize(R.dimen.time_width), getContext().getResources().getDimensionPixelSize(R.dimen.time_height));
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setGravity(Gravity.RIGHT);
                relativeLayout.setGravity(Gravity.BOTTOM);
                relativeLayout.setLayoutParams(layoutParams2);
                TextView textView = new TextView(getContext());
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.cut_video_line_in_shape));
                textView.setLayoutParams(layoutParams);
                relativeLayout.addView(textView);
                timeLayout.addView(relativeLayout);
            }
        }
    }

    /**
     * A null listener is ignored; adding the same listener twice makes it receive every call
     * twice.
     */
    public void addSeekListener(OnSeekTOListener seekTOListener) {
        if (seekListeners == null) {
            seekListeners = new ArrayList<>();
        }
        if (seekTOListener != null) {
            seekListeners.add(seekTOListener);
        }
    }


    /**
     * Both callbacks receive times in milliseconds.
     */
    public interface OnSeekTOListener {
        void onStartTimeChanged(int startTime);

        void onEndTimeChanged(int endTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}

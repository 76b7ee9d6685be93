/*
 * Draws a horizontally scrolling bar chart of a SoundFile, one bar per second, through a
 * RecyclerView with a WaveAdapter. setSoundFile builds the bar heights and resets the start; when
 * a scroll settles, the scroll offset becomes a whole-second start position reported to the
 * optional listener; setWaveformViewProgress then marks bars from that start onward as playback
 * advances.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.WaveAdapter;
import com.lorrarex.gaia.util.sound.SoundFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a music track, one bar a second, scrolled under the video's length: the first
 * bar in view is where the music starts. Bars of the part playing are shown selected.
 */
public class WaveformView extends RelativeLayout {

    public interface OnWaveStartPositionChangeListener {
        void onWaveStartPositionChange(int startPositionMs);
    }

    private static final int MS_PER_BAR = 1000;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnWaveStartPositionChangeListener listener;
    /**
     * Pixels one bar takes up: its width plus the gap after it.
     */
    private int barStep;
    private int startPosition;

    public WaveformView(Context context) {
        super(context);
        initView();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        barStep = getResources().getDimensionPixelSize(R.dimen.music_visualizer_cylinder_width)
                + getResources().getDimensionPixelSize(R.dimen.music_visualizer_cylinder_interval);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.visualizer_body);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Integer division drops any partial bar: with barStep 10 px, an offset of 95
                    // px gives 9 bars, so 9000 ms.
                    startPosition = view.computeHorizontalScrollOffset() / barStep * MS_PER_BAR;
                    if (listener != null) {
                        listener.onWaveStartPositionChange(startPosition);
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnWaveStartPositionChangeListener(OnWaveStartPositionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Where the music starts in the track, in ms.
     */
    public int getStartPosition() {
        return startPosition;
    }

    public void setSoundFile(SoundFile soundFile, int videoDurationMs) {
        int bodyHeight = getResources().getDimensionPixelSize(R.dimen.visualizer_body_height);
        // How many sound frames make up one second, and so one bar.
        int framesPerBar = MS_PER_BAR * SoundFile.SAMPLE_RATE / SoundFile.SAMPLES_PER_FRAME / 1000;
        int[] gains = soundFile.getFrameGains();
        List<Integer> heights = new ArrayList<>();
        for (int first = 0; first < gains.length; first += framesPerBar) {
            int max = 0;
            for (int i = first; i < Math.min(gains.length, first + framesPerBar); i++) {
                max = Math.max(max, gains[i]);
            }
            // Heights scale linearly to bodyHeight and never drop below 1 px: with bodyHeight 100,
            // a peak gain of 16384 gives 50 px and silence gives 1 px. The last bar may cover
            // fewer frames than the others.
            heights.add(Math.max(1, max * bodyHeight / 32768));
        }
        // The start goes back to 0 whenever new sound data is loaded; the listener is not told of
        // this.
        startPosition = 0;
        recyclerView.setAdapter(new WaveAdapter(getContext(), heights, videoDurationMs / MS_PER_BAR));
    }

    /**
     * Selects the bars from the start to progressMs past it.
     */
    public void setWaveformViewProgress(int progressMs) {
        int first = startPosition / MS_PER_BAR;
        // Bounds are inclusive: startPosition 3000 and progressMs 2500 select bars 3, 4 and 5.
        // Only children currently laid out are updated.
        int last = (startPosition + progressMs) / MS_PER_BAR;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            child.setSelected(position >= first && position <= last);
        }
    }
}

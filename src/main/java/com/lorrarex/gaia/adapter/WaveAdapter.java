/*
 * Draws a horizontal row of bars, one item per entry in the height list. The bar width, gap and
 * body height are read once from dimension resources in the constructor. Each bind sizes the outer
 * item to cylinderWidth by bodyHeight, sets its margins by position and clears its selected state.
 * It then sets the inner wave_view height to the list value in pixels. There is only one view
 * type.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

import java.util.List;

public class WaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Integer> heights;
    private Context context;
    private int cylinderWidth;
    private int cylinderInterval;
    private int bodyHeight;
    /**
     * Bar count above which the first bar gets an extra left margin.
     */
    private int visibleCount;

    public WaveAdapter(Context context, List<Integer> heights, int visibleCount) {
        this.context = context;
        this.heights = heights;
        this.visibleCount = visibleCount;
        cylinderWidth = context.getResources().getDimensionPixelSize(R.dimen.music_visualizer_cylinder_width);
        cylinderInterval = context.getResources().getDimensionPixelSize(R.dimen.music_visualizer_cylinder_interval);
        bodyHeight = context.getResources().getDimensionPixelSize(R.dimen.visualizer_body_height);

    }

    @Override
    public int getItemCount() {
        return heights.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // Fresh params on each bind, so margins from a recycled view never carry over.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cylinderWidth, bodyHeight);
                // Extra margin at the edges only when the bars overflow the visible area
                if (position == 0) {
                    if (heights.size() > visibleCount) {
                        // Truncated to int: an interval of 4 px gives 10 px, and 5 px gives 12 px.
                        layoutParams.leftMargin = (int) (cylinderInterval * 2.5);
                    } else {
                        layoutParams.leftMargin = 0;
                    }
                } else {
                    layoutParams.leftMargin = cylinderInterval;
                }

                // The last bar always gets the wide right margin, whatever the bar count. A single
                // bar is both first and last and so gets both edge rules.
                if (position == heights.size() - 1) {
                    layoutParams.rightMargin = (int) (cylinderInterval * 2.5);
                }
                holder.itemView.setLayoutParams(layoutParams);
                // The background is a selector, so a recycled view must drop any selected look it
                // had before.
                holder.itemView.setSelected(false);

                // The cast requires wave_view's parent in the wave_view layout to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams waveLayoutParams = (RelativeLayout.LayoutParams) ButterKnife.findById(holder.itemView, R.id.wave_view).getLayoutParams();
                // The list value is used directly as a pixel height.
                waveLayoutParams.height = heights.get(position);
                ButterKnife.findById(holder.itemView, R.id.wave_view).setLayoutParams(waveLayoutParams);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with no parent; the outer layout params are replaced in
                // onBindViewHolder anyway.
                View waveView = inflater.inflate(R.layout.wave_view, null);
                // The selector background makes the bar look different when the item is selected.
                ButterKnife.findById(waveView, R.id.wave_view).setBackgroundResource(R.drawable.wave_view_bg_selector);
                holder = new WaveViewHolder(waveView);
                break;
        }
        return holder;
    }

    private static class WaveViewHolder extends RecyclerView.ViewHolder {
        public View waveView;

        public WaveViewHolder(View waveView) {
            super(waveView);
            this.waveView = waveView;
        }
    }
}

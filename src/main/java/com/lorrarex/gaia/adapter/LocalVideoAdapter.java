/*
 * Lays out a video grid in which row 0 is a CaptureLocalImageHeaderView and each later row is a
 * horizontal LinearLayout holding two CaptureLocalVideoItemView cells. getItemViewType marks row 0
 * as type 1 and every other row as type 0, and onCreateViewHolder builds the matching view.
 * onBindViewHolder turns a row position into indexes into videos. Tapping the header opens
 * CaptureLocalImageActivity and finishes the activity GaiaApplication reports as current.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.activity.CaptureLocalImageActivity;
import com.lorrarex.gaia.api.response.VideoInfo;
import com.lorrarex.gaia.customview.CaptureLocalImageHeaderView;
import com.lorrarex.gaia.customview.CaptureLocalVideoItemView;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter {

    private List<VideoInfo> videos;

    public LocalVideoAdapter(List<VideoInfo> videos) {
        this.videos = videos;
    }

    /**
     * Swaps the list reference without sending any change notification to the RecyclerView.
     */
    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 is the header and type 0 a two-cell row, matching getItemViewType.
        switch (viewType) {
            case 0:
                LinearLayout layoutItem = new LinearLayout(viewGroup.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutItem.setLayoutParams(layoutParams);
                layoutItem.setOrientation(LinearLayout.HORIZONTAL);

                CaptureLocalVideoItemView videoItemLeft = new CaptureLocalVideoItemView(viewGroup.getContext());
                CaptureLocalVideoItemView videoItemRight = new CaptureLocalVideoItemView(viewGroup.getContext());

                layoutItem.addView(videoItemLeft);
                layoutItem.addView(videoItemRight);
                return new LocalVideoItemViewHolder(this, layoutItem);
            case 1:
                CaptureLocalImageHeaderView headerView = new CaptureLocalImageHeaderView(viewGroup.getContext());
                return new LocalVideoHeaderViewHolder(this, headerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                CaptureLocalImageHeaderView header = (CaptureLocalImageHeaderView) holder.itemView;
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderClick(holder, v);

                    }
                });
                break;
            case 0:
                // two videos per row; row 0 is the header
                LinearLayout layout = (LinearLayout) holder.itemView;


                // The left cell of row p shows index (p - 1) * 2, so row 1 shows video 0 and row 2
                // shows video 2.
                CaptureLocalVideoItemView video1 = (CaptureLocalVideoItemView) layout.getChildAt(0);
                video1.setView(videos.get((position - 1) * 2));

                // The right cell's index is (p - 1) * 2 + 1, written below as p * 2 - 1, so row 2
                // shows video 3.
                CaptureLocalVideoItemView video2 = (CaptureLocalVideoItemView) layout.getChildAt(1);
                // An odd last video leaves the right place of its row empty.
                video2.setVisibility(position * 2 - 1 < videos.size() ? View.VISIBLE : View.INVISIBLE);
                // With 3 videos, row 2's right index is 3, past the end. The cell is hidden and
                // setView is not called, so it keeps whatever it showed before.
                if (position * 2 - 1 < videos.size()) {
                    video2.setView(videos.get(position * 2 - 1));
                }
                break;
        }
    }

    /**
     * Uses the header view's context to start CaptureLocalImageActivity, then finishes whatever
     * activity GaiaApplication reports as current; holder supplies only the context.
     */
    private static void onHeaderClick(RecyclerView.ViewHolder holder, View v) {
        CaptureLocalImageActivity.start(holder.itemView.getContext());
        GaiaApplication.getCurrentActivity().finish();
    }

    /**
     * An empty list still gives one row, the header.
     */
    @Override
    public int getItemCount() {
        // One header row plus videos.size() / 2 rows, rounded up. For example, 3 videos give 3
        // rows.
        return (int) Math.ceil(videos.size() / 2.0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; the two-cell binding relies on this when it subtracts 1
        // from the position.
        if (position == 0) {
            return 1;
        }
        return 0;
    }
}

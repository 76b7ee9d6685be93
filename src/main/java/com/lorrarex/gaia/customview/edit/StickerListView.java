/*
 * Lays out sticker previews in one horizontal row, or in two rows when the current editing task's
 * aspect ratio is above 1, and keeps exactly one item selected. initLayout reads the ratio once
 * and builds the rows; setStickerImageDataList then creates one StickerPreviewImageView per data
 * item, records it in stickerViews and places it in a row. Both click handlers resolve the tapped
 * view's position in stickerViews and pass it to setChildItemViewStatus, which updates every
 * item's selected state, stores the chosen data and posts a SelectStickerEvent on the default
 * EventBus.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.event.SelectStickerEvent;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.sticker.StickerImageData;
import com.lorrarex.gaia.video.task.VideoContentTaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker List view
 */

public class StickerListView extends LinearLayout {

    /**
     * Data of the most recently selected item; null until a non-empty list is set, and left
     * unchanged when an empty list is set.
     */
    private StickerImageData selectedStickerImageData;

    public StickerImageData getSelectStickerImageData() {
        return selectedStickerImageData;
    }

    /**
     * Item views in data-list order, so a position here is the selection index no matter which row
     * holds the view.
     */
    private List<StickerPreviewImageView> stickerViews = new ArrayList<>();

    private LinearLayout leftColumn;

    /**
     * Created only when screenRatio is above 1 and null otherwise; only the two-row branch of
     * setStickerImageDataList touches it.
     */
    private LinearLayout rightColumn;

    /**
     * Read once in initLayout; it decides both whether rightColumn exists and which branch
     * setStickerImageDataList takes, which keeps the two consistent.
     */
    private float screenRatio;

    public StickerListView(Context context) {
        super(context);
        initLayout();
    }

    public StickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StickerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Every constructor calls this, so a current task must be available from
     * VideoContentTaskManager when the view is created.
     */
    private void initLayout() {

        // 获取编辑视频的宽高比
        screenRatio = VideoContentTaskManager.getInstance().getCurrentTask().getAspectRatio();

        // 因为有两列，所以总的ListView是Vertical,本身可以set Orientation
        setOrientation(LinearLayout.VERTICAL);

        // 设置左边View，在initLayout中写代码生成
        leftColumn = new LinearLayout(getContext());
        leftColumn.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(leftColumn);

        // For example, a 16:9 task gives about 1.78 and builds two rows, while 1:1 or 9:16 keeps a
        // single row.
        if (screenRatio > 1) {

            // 含有两列的情况下，右边View需要生成并设置上边距
            rightColumn = new LinearLayout(getContext());
            rightColumn.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rightColumnParams = new LinearLayout.LayoutParams(LayoutParams
                    .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The top margin separates the second row from the first.
            int marginSize = getResources().getDimensionPixelSize(R.dimen.action_child_ml);
            rightColumnParams.topMargin = marginSize;
            rightColumn.setLayoutParams(rightColumnParams);
            this.addView(rightColumn);
        }
    }


    public void setStickerImageDataList(final List<StickerImageData> stickerImageDataList) {
        // clear the stickerViews;
        stickerViews.clear();
        if (screenRatio > 1) {
            for (int index = 0; index < stickerImageDataList.size(); index++) {
                final StickerImageData stickerImageData = stickerImageDataList.get(index);
                final StickerPreviewImageView subtitleActionItemView = new StickerPreviewImageView(getContext());
                subtitleActionItemView.setStickerImageData(stickerImageData);
                subtitleActionItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPairedStickerClick(subtitleActionItemView, v);
                    }
                });
                stickerViews.add(subtitleActionItemView);

                // Even positions go to the first row and odd ones to the second: five items put 0,
                // 2 and 4 above and 1 and 3 below.
                if (index % 2 == 0) {
                    leftColumn.addView(subtitleActionItemView);
                } else {
                    rightColumn.addView(subtitleActionItemView);
                }
            }
            // Item 0 is selected once the list is built, posting one SelectStickerEvent. An empty
            // list posts nothing.
            setChildItemViewStatus(0);
        } else {
            for (int index = 0; index < stickerImageDataList.size(); index++) {
                final StickerImageData stickerImageData = stickerImageDataList.get(index);
                final StickerPreviewImageView subtitleActionItemView = new StickerPreviewImageView(getContext());
                subtitleActionItemView.setStickerImageData(stickerImageData);
                subtitleActionItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStickerClick(subtitleActionItemView, v);
                    }
                });
                stickerViews.add(subtitleActionItemView);

                leftColumn.addView(subtitleActionItemView);
            }
            setChildItemViewStatus(0);
        }
    }

    /**
     * Plays the click sound first, then selects the item by its position in stickerViews.
     */
    final void onPairedStickerClick(StickerPreviewImageView stickerPreviewImageView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        setChildItemViewStatus(stickerViews.indexOf(stickerPreviewImageView));
    }

    final void onStickerClick(StickerPreviewImageView stickerPreviewImageView, View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        setChildItemViewStatus(stickerViews.indexOf(stickerPreviewImageView));
    }

    /**
     * A selectedIndex that matches no position, such as -1 or 0 on an empty list, deselects every
     * item, posts nothing and keeps the previous selectedStickerImageData.
     */
    private void setChildItemViewStatus(int selectedIndex) {
        for (int position = 0; position < stickerViews.size(); position++) {
            StickerPreviewImageView subtitleActionItemView = stickerViews.get(position);
            if (position == selectedIndex) {
                selectedStickerImageData = subtitleActionItemView.getStickerImageData();
                subtitleActionItemView.setSelected(true);
                // Posted on every selection, including a repeat tap on the item that is already
                // selected.
                EventBus.getDefault().post(new SelectStickerEvent(subtitleActionItemView.getStickerImageData()));
            } else {
                subtitleActionItemView.setSelected(false);
            }
        }
    }
}

/*
 * Shows selectable VideoTagContent items in a RecyclerView, either one per row or two stacked per
 * row, as chosen by elementsPerRow at construction. Only one item is selected at a time. When
 * another item is clicked, the adapter flips the isSelected flags on the contents themselves,
 * redraws every row and informs the OnSelectListener. Rows take their selected look from each
 * content's flag, not from the selectedContent field. Only contents with SourceType.RES get an
 * image resource.
 */
package com.lorrarex.gaia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.GaiaImageView;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.SourceType;
import com.lorrarex.gaia.video.action.videoTag.VideoTagContent;

import java.util.List;

public class LabelElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<VideoTagContent> contents;
    private VideoTagContent selectedContent;
    private Context context;
    /**
     * Expected to be 1 or 2. Other values create null holders and bind nothing, while getItemCount
     * still counts paired rows.
     */
    private int elementsPerRow;
    private OnSelectListener listener;
    /**
     * Image size for one-per-row items; a height of 0 keeps the layout's own size.
     */
    private int width = 0;
    private int height = 0;

    public LabelElementAdapter(Context context, List<VideoTagContent> contents, int elementsPerRow) {
        this.context = context;
        this.contents = contents;
        this.elementsPerRow = elementsPerRow;
        // Needs a non-empty list, since get(0) throws otherwise. Because the first content starts
        // as selected, a click on it before any other selection is stopped by the equals check in
        // the select methods.
        this.selectedContent = contents.get(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (elementsPerRow == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_one_element, parent, false);
            // The size override only reaches views created after setElementSize; views already
            // built keep their size.
            if (height > 0) {
                View imageView = ButterKnife.findById(view, R.id.image_view);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                ((RelativeLayout.LayoutParams)layoutParams).height = height;
                ((RelativeLayout.LayoutParams)layoutParams).width = width;
                imageView.setLayoutParams(layoutParams);
            }
            viewHolder = new OneElementViewHolder(view);
        }else if (elementsPerRow == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_two_element, parent, false);
            viewHolder = new TwoElementsViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (elementsPerRow == 1) {
            OneElementViewHolder viewHolder = (OneElementViewHolder) holder;
            final VideoTagContent content = contents.get(position);

            if (content.getSourceType() == SourceType.RES) {
                viewHolder.imageView.setImageResource(content.getResId());
            }

            // The selected look comes from the content's own flag, which the select methods keep
            // in step.
            viewHolder.imageView.setSelected(contents.get(position).isSelected());

            viewHolder.imageView.setOnClickListener(view -> {
                selectElement(content, view);
            });
        }else  if (elementsPerRow == 2){
            TwoElementsViewHolder viewHolder = (TwoElementsViewHolder) holder;
            // Row p shows content 2p on top and 2p+1 below. For example, five contents make three
            // rows, and row 2 has content 4 with no bottom item.
            final VideoTagContent topContent = contents.get(position * 2);
            final VideoTagContent bottomContent = ((position * 2 + 1) < contents.size()) ? contents.get(position * 2 + 1) : null;

            viewHolder.topImageView.setSelected(contents.get(position * 2).isSelected());

            if (bottomContent != null) {
                viewHolder.bottomImageView.setSelected(contents.get(position * 2 + 1).isSelected());
            }

            if (topContent.getSourceType() == SourceType.RES) {
                viewHolder.topImageView.setImageResource(topContent.getResId());
            }

            if (bottomContent != null && bottomContent.getSourceType() == SourceType.RES) {
                // The bottom view is visible only when its content exists and is a resource;
                // otherwise it is hidden, which covers the odd last row.
                viewHolder.bottomImageView.setVisibility(View.VISIBLE);
                viewHolder.bottomImageView.setImageResource(bottomContent.getResId());
            }else {
                viewHolder.bottomImageView.setVisibility(View.GONE);
            }

            viewHolder.topImageView.setOnClickListener(view -> {
                selectTopElement(topContent, view);
            });

            // No bottom listener is attached when the row has no bottom content.
            if (bottomContent != null) {
                viewHolder.bottomImageView.setOnClickListener(view -> {
                    selectBottomElement(bottomContent, view);
                });
            }
        }
    }

    /**
     * Always plays the click sound, and stops there if the content is already selected. Otherwise
     * it clears the old flag, sets the new one and redraws all rows through notifyDataSetChanged,
     * so each row re-reads its flag. It then reports the new content to the listener, if one is
     * set.
     */
    final void selectElement(VideoTagContent content, View view) {

        SoundPoolPlayer.getInstance().play(R.raw.click);

        if (!content.equals(selectedContent)) {

            if (selectedContent != null) selectedContent.setSelected(false);

            selectedContent = content;
            selectedContent.setSelected(true);

            notifyDataSetChanged();

            if (listener != null) {
                listener.onSelect(selectedContent);
            }
        }
    }

    /**
     * Same steps as selectElement, for the top image of a two-per-row item.
     */
    private void selectTopElement(VideoTagContent content, View view) {

        SoundPoolPlayer.getInstance().play(R.raw.click);

        if (!content.equals(selectedContent)) {

            if (selectedContent != null) selectedContent.setSelected(false);

            selectedContent = content;
            selectedContent.setSelected(true);

            notifyDataSetChanged();

            if (listener != null) {
                listener.onSelect(selectedContent);
            }
        }
    }

    /**
     * Same steps as selectElement, for the bottom image of a two-per-row item.
     */
    private void selectBottomElement(VideoTagContent content, View view) {

        SoundPoolPlayer.getInstance().play(R.raw.click);

        if (!content.equals(selectedContent)) {

            if (selectedContent != null) selectedContent.setSelected(false);

            selectedContent = content;
            selectedContent.setSelected(true);

            notifyDataSetChanged();

            if (listener != null) {
                listener.onSelect(selectedContent);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Two per row rounds up with (size + 1) / 2, so 5 contents give 3 rows.
        return elementsPerRow == 1 ? contents.size() : (contents.size() + 1) / 2;
    }

    /**
     * Call before the list creates its views, since onCreateViewHolder reads these values only
     * when a view is built.
     */
    public void setElementSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        /**
         * Receives the newly selected VideoTagContent.
         */
        void onSelect(Object object);
    }

    static class TwoElementsViewHolder extends RecyclerView.ViewHolder {
        GaiaImageView topImageView;
        GaiaImageView bottomImageView;

        public TwoElementsViewHolder(View itemView) {
            super(itemView);

            topImageView = ButterKnife.findById(itemView, R.id.top_image_view);
            bottomImageView = ButterKnife.findById(itemView, R.id.bottom_image_view);
        }
    }

    static class OneElementViewHolder extends RecyclerView.ViewHolder {
        GaiaImageView imageView;

        public OneElementViewHolder(View itemView) {
            super(itemView);

            imageView = ButterKnife.findById(itemView, R.id.image_view);
        }
    }
}

/*
 * Shows a list of ImageInfo entries, one CaptureLocalImageItemView per row inside a horizontal
 * LinearLayout, and tracks which ones the user has picked. Tapping a row toggles it in
 * selectedImages. Each picked image carries its 1-based order in the selection through
 * setPosition, and is reset to 0 when unpicked. Removing a pick shifts the later ones down so the
 * numbers stay consecutive, and callers read the picks through getSelectedImages.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.ImageInfo;
import com.lorrarex.gaia.customview.CaptureLocalImageItemView;

import java.util.ArrayList;
import java.util.List;

public class LocalImageAdapter extends RecyclerView.Adapter {

    private List<ImageInfo> images;
    /**
     * Picked images in the order they were chosen; while toggleSelection is the only writer, index
     * i holds the image whose position is i + 1.
     */
    private List<ImageInfo> selectedImages = new ArrayList<>();

    public LocalImageAdapter(List<ImageInfo> images) {
        this.images = images;
    }

    /**
     * Replaces the list reference only: no change notification is sent, and selectedImages is left
     * as it is.
     */
    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType always returns 0, so every row is built by this case.
        switch (viewType) {
            case 0:
                LinearLayout layoutItem = new LinearLayout(viewGroup.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutItem.setLayoutParams(layoutParams);
                layoutItem.setOrientation(LinearLayout.HORIZONTAL);

                CaptureLocalImageItemView imageItem = new CaptureLocalImageItemView(viewGroup.getContext());
                layoutItem.addView(imageItem);
                return new LocalImageViewHolder(this, layoutItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                LinearLayout layout = (LinearLayout) holder.itemView;
                // The item view is the single child that onCreateViewHolder added to the row
                // layout.
                final CaptureLocalImageItemView itemView = (CaptureLocalImageItemView) layout.getChildAt(0);
                final ImageInfo info = images.get(position);
                itemView.setView(info);
                // The listener captures this row's info and item view, so rebinding a recycled
                // holder replaces it with one for the new position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(info, itemView, v);

                    }
                });

                break;
            }
        }
    }

    /**
     * Example: with A, B and C picked at positions 1, 2 and 3, unpicking A sets B to 1 and C to 2,
     * then removes A and sets it to 0. notifyDataSetChanged then redraws every row so the shown
     * numbers update. Picking appends the image at position size + 1 and refreshes only the tapped
     * item.
     */
    final void toggleSelection(ImageInfo info, CaptureLocalImageItemView item, View view) {
        if (this.selectedImages.contains(info)) {
            // images chosen after this one move up by one in the selection order
            for (int i = selectedImages.indexOf(info) + 1; i < selectedImages.size(); i++) {
                selectedImages.get(i).setPosition(selectedImages.get(i).getPosition() - 1);
            }
            // Removal comes after the loop because the loop starts from indexOf(info).
            selectedImages.remove(info);
            info.setPosition(0);
            notifyDataSetChanged();
        } else {
            // The size is checked before adding, so at size 200 one more image is still accepted
            // and the list can reach 201 entries.
            if (selectedImages.size() <= 200) {
                info.setPosition(selectedImages.size() + 1);
                selectedImages.add(info);
                item.setChoosed(info);
            } else {
                Toast.makeText(item.getContext(), item.getContext().getString(R.string.choose_image_too_many), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public List<ImageInfo> getSelectedImages() {
        return selectedImages;
    }
}

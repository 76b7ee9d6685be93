/*
 * Lists image thumbnails in a horizontal RecyclerView between two blank spacer views. Positions 0
 * and images.size()+1 are spacers, each half the screen wide less two margin dimensions. Every
 * position in between maps to images at position - 1. Only the first image is bound with state
 * true. An empty image list still yields the two spacers.
 */
package com.lorrarex.gaia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.ImageInfo;
import com.lorrarex.gaia.customview.ImageToVideoFooterItemView;
import com.lorrarex.gaia.util.SystemUtils;

import java.util.List;

public class ImageToVideoFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overwritten with each position passed to getItemViewType.
     */
    private int lastPosition;
    private List<ImageInfo> images;

    public ImageToVideoFooterAdapter(List<ImageInfo> imageInfoList) {
        images = imageInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0 :
                TextView startView = new TextView(parent.getContext());
                // Width is screen width / 2 minus the footer margin and the header margin. Height
                // uses the image_to_video_footer_item_width dimension.
                LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams((SystemUtils.getScreenWidth() / 2) -parent.getContext().getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_margin) - parent.getContext().getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_header_margin), parent.getContext().getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_item_width));
                startView.setBackground(parent.getContext().getResources().getDrawable(R.drawable.image_to_video_bg_shape));
                startView.setLayoutParams(startParams);
                viewHolder = new RecyclerView.ViewHolder(startView){};
                break;

            case 1 :
                ImageToVideoFooterItemView itemView = new ImageToVideoFooterItemView(parent.getContext());
                viewHolder = new RecyclerView.ViewHolder(itemView){};
                break;

            case 2 :
                TextView element = new TextView(parent.getContext());
                // Same size and background as the leading spacer.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((SystemUtils.getScreenWidth() / 2) -parent.getContext().getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_margin) - parent.getContext().getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_header_margin), parent.getContext().getResources().getDimensionPixelSize(R.dimen.image_to_video_footer_item_width));
                element.setBackground(parent.getContext().getResources().getDrawable(R.drawable.image_to_video_bg_shape));
                element.setLayoutParams(params);
                viewHolder = new RecyclerView.ViewHolder(element){};
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacers carry no data, so only image items are bound.
        if (holder.getItemViewType() == 1) {
           ImageToVideoFooterItemView footerItemView = (ImageToVideoFooterItemView) holder.itemView;
            // Shifted by one for the leading spacer. The state is true only at position 1, the
            // first image.
            footerItemView.setThumbnail(images.get(position - 1));
            footerItemView.setState(position == 1);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra slots are the leading and trailing spacers.
        return images.size() + 2;
    }

    // 0 leading spacer, 2 trailing spacer, 1 image item
    @Override
    public int getItemViewType(int position) {
        lastPosition = position;
        // Example with 3 images: the count is 5; position 0 gives 0, position 4 gives 2, and
        // positions 1–3 give 1. With no images, position 1 equals size+1 and becomes the trailing
        // spacer.
        return position == 0 ? 0 : position == images.size() + 1 ? 2 : 1;
    }

}

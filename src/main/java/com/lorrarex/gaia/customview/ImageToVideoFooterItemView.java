/*
 * Footer item that shows an image thumbnail with a "chosen" marker. Each constructor inflates the
 * item layout into this view and lets ButterKnife bind thumbnail and stateView. setThumbnail
 * stores the ImageInfo, tags the view with the image path and loads a file URI. The marker is set
 * directly by setState, or by ImageToVideoItemStateChanged events received while the view is
 * attached. An event shows the marker only on the item whose image path matches and hides it on
 * all others.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.ImageInfo;
import com.lorrarex.gaia.event.ImageToVideoItemStateChanged;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

public class ImageToVideoFooterItemView extends RelativeLayout {

    /**
     * Assigned by the generated injector, so this field and stateView must not be private.
     */
    SimpleDraweeView thumbnail;

    View stateView;

    private ImageInfo imageInfo;

    public ImageToVideoFooterItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_to_video_footer_item_view, this, true);
        ButterKnife.inject(this);
    }

    public ImageToVideoFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_to_video_footer_item_view, this, true);
        ButterKnife.inject(this);
    }

    public ImageToVideoFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_to_video_footer_item_view, this, true);
        ButterKnife.inject(this);
    }

    public void setThumbnail(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        setTag(imageInfo.getImagePath());
        if (imageInfo.getThumbnailPath() != null && !imageInfo.getThumbnailPath().isEmpty()) {
            thumbnail.setImageURI(Uri.parse("file://" + imageInfo.getThumbnailPath()));
        } else {
            if (getTag().equals(imageInfo.getImagePath())) {
                thumbnail.setImageURI(Uri.parse("file://" + imageInfo.getImagePath()));
            }
        }
    }

    public void setState(boolean choosed) {
        stateView.setVisibility(choosed ? VISIBLE : GONE);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with priority 10 on attach and unregisters on detach, so only views that are
        // in a window receive events.
        EventBus.getDefault().register(this, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * setThumbnail must have run before the first event, because imageInfo is read without a null
     * check. Matching is by image path, so one event leaves at most the matching items marked.
     */
    public void onEventMainThread(ImageToVideoItemStateChanged event) {
        if (imageInfo.getImagePath().equals(event.getImageInfo().getImagePath())) {
            Log.e("位置", event.getImageInfo().getPosition() + "");
            stateView.setVisibility(VISIBLE);
        } else {
            stateView.setVisibility(GONE);
        }
    }
}

/*
 * Shows one local image as a square thumbnail. When the image has a positive position, a marker
 * view and a label with that number are shown over it. Every constructor inflates the same layout,
 * injects the three views and gives the thumbnail and marker the same square size and margins.
 * setView loads the image and the marker state, setChoosed updates only the marker, and the view's
 * tag holds the image path.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.api.response.ImageInfo;
import com.lorrarex.gaia.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CaptureLocalImageItemView extends RelativeLayout {

  SimpleDraweeView thumbnail;
  View choosedLine;
  TextView imagePosition;

  public CaptureLocalImageItemView(Context context) {
    super(context);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout's views are attached to this view first, so the injection can then find their ids
    // inside that tree.
    View view = inflater.inflate(R.layout.capture_local_image_itemview, this, true);
    ButterKnife.inject(this, view);
    // Each side is half the screen width minus 20. For example, 1080 px gives 520, and adding 10
    // px margins on both sides makes 540, exactly half the width.
    LayoutParams layoutParams = new LayoutParams(SystemUtils.getScreenWidth() / 2 - 20,
        SystemUtils.getScreenWidth() / 2 - 20);
    layoutParams.bottomMargin = 10;
    layoutParams.topMargin = 10;
    layoutParams.leftMargin = 10;
    layoutParams.rightMargin = 10;
    // The marker gets its own params object with the same size and margins, so it lines up with
    // the thumbnail.
    LayoutParams layoutParams1 = new LayoutParams(SystemUtils.getScreenWidth() / 2 - 20,
        SystemUtils.getScreenWidth() / 2 - 20);
    layoutParams1.bottomMargin = 10;
    layoutParams1.topMargin = 10;
    layoutParams1.leftMargin = 10;
    layoutParams1.rightMargin = 10;
    thumbnail.setLayoutParams(layoutParams);
    choosedLine.setLayoutParams(layoutParams1);

    // CENTER_CROP fills the square and crops whatever falls outside it.
    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  public CaptureLocalImageItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.capture_local_image_itemview, this, true);
    ButterKnife.inject(this, view);
    LayoutParams layoutParams = new LayoutParams(SystemUtils.getScreenWidth() / 2 - 20,
        SystemUtils.getScreenWidth() / 2 - 20);
    layoutParams.bottomMargin = 10;
    layoutParams.topMargin = 10;
    layoutParams.leftMargin = 10;
    layoutParams.rightMargin = 10;
    LayoutParams layoutParams1 = new LayoutParams(SystemUtils.getScreenWidth() / 2 - 20,
        SystemUtils.getScreenWidth() / 2 - 20);
    layoutParams1.bottomMargin = 10;
    layoutParams1.topMargin = 10;
    layoutParams1.leftMargin = 10;
    layoutParams1.rightMargin = 10;
    thumbnail.setLayoutParams(layoutParams);
    choosedLine.setLayoutParams(layoutParams1);
    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  public CaptureLocalImageItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.capture_local_image_itemview, this, true);
    ButterKnife.inject(this, view);
    LayoutParams layoutParams = new LayoutParams(SystemUtils.getScreenWidth() / 2 - 20,
        SystemUtils.getScreenWidth() / 2 - 20);
    layoutParams.bottomMargin = 10;
    layoutParams.topMargin = 10;
    layoutParams.leftMargin = 10;
    layoutParams.rightMargin = 10;
    LayoutParams layoutParams1 = new LayoutParams(SystemUtils.getScreenWidth() / 2 - 20,
        SystemUtils.getScreenWidth() / 2 - 20);
    layoutParams1.bottomMargin = 10;
    layoutParams1.topMargin = 10;
    layoutParams1.leftMargin = 10;
    layoutParams1.rightMargin = 10;
    thumbnail.setLayoutParams(layoutParams);
    choosedLine.setLayoutParams(layoutParams1);
    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  public void setView(ImageInfo imageInfo) {
    // The tag records the path this view was last bound to.
    setTag(imageInfo.getImagePath());
    if (imageInfo.getThumbnailPath() != null && !imageInfo.getThumbnailPath().isEmpty()) {
      thumbnail.setImageURI(Uri.parse("file://" + imageInfo.getThumbnailPath()));
    } else {
      if (getTag().equals(imageInfo.getImagePath())) {
        thumbnail.setImageURI(Uri.parse("file://" + imageInfo.getImagePath()));
      }
    }
    // A position of 0 or less hides both the marker and the label; for example, position 3 shows
    // the marker and the label "3".
    if (imageInfo.getPosition() > 0) {
      choosedLine.setVisibility(View.VISIBLE);
      imagePosition.setVisibility(View.VISIBLE);
      imagePosition.setText(String.valueOf(imageInfo.getPosition()));
    } else {
      choosedLine.setVisibility(View.GONE);
      imagePosition.setVisibility(View.GONE);
    }
  }

  /**
   * Refreshes only the marker and label, leaving the loaded image and the tag unchanged.
   */
  public void setChoosed(ImageInfo imageInfo) {
    if (imageInfo.getPosition() > 0) {
      choosedLine.setVisibility(View.VISIBLE);
      imagePosition.setVisibility(View.VISIBLE);
      imagePosition.setText(String.valueOf(imageInfo.getPosition()));
    } else {
      choosedLine.setVisibility(View.GONE);
      imagePosition.setVisibility(View.GONE);
    }
  }
}

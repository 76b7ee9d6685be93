/*
 * Inflates the capture_local_image_header_view layout into itself as children, identically in
 * every constructor, and adds no other behaviour.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorrarex.gaia.R;

public class CaptureLocalImageHeaderView extends RelativeLayout {

  public CaptureLocalImageHeaderView(Context context) {
    super(context);
    // With root this and attachToRoot true, the layout's views become children of this
    // RelativeLayout instead of a separate tree.
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.capture_local_image_header_view, this, true);
  }

  public CaptureLocalImageHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.capture_local_image_header_view, this, true);
  }

  public CaptureLocalImageHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.capture_local_image_header_view, this, true);
  }

}

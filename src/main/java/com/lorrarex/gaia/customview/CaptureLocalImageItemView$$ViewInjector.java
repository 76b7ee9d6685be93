/*
 * Binds the thumbnail, marker view and position label of CaptureLocalImageItemView by id, and
 * nulls all three on reset. Each id must be present in the inflated view.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CaptureLocalImageItemView$$ViewInjector<T extends CaptureLocalImageItemView> implements
    ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.thumbnail = (SimpleDraweeView) finder
        .castView((View) finder.findRequiredView(source, R.id.thumbnail_view,
            "field 'thumbnail'"), R.id.thumbnail_view, "field 'thumbnail'");
    // The marker is kept as a plain View, so unlike the other two fields it skips the castView
    // step.
    target.choosedLine = (View) finder.findRequiredView(source, R.id.choosed_image_line, "field 'line'");
    target.imagePosition = (TextView) finder
        .castView((View) finder.findRequiredView(source, R.id.image_position, "field 'imagePosition'"),
            R.id.image_position, "field 'imagePosition'");
  }

  @Override
  public void reset(T target) {
    target.thumbnail = null;
    target.choosedLine = null;
    target.imagePosition = null;
  }
}

/*
 * Binds the child views of the footer layout to the package-visible fields of CutVideoFooterView
 * for ButterKnife. inject looks up each view by id and assigns it to the matching field, and reset
 * clears those same fields. The quoted field names are passed only so that a failed lookup or cast
 * can report which field it was filling.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class CutVideoFooterView$$ViewInjector<T extends CutVideoFooterView> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails rather than returning null when an id is missing from the inflated
   * layout, so every field below is non-null once inject returns; castView converts each view to
   * the declared field type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'timeLayout'");
    target.timeLayout = finder.castView(view, R.id.time, "field 'timeLayout'");
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbNailLayout'");
    target.thumbNailLayout = finder.castView(view, R.id.thumbnail, "field 'thumbNailLayout'");
    view = finder.findRequiredView(source, R.id.video_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.video_progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.right_border_line, "field 'rightBorderLine'");
    target.rightBorderLine = finder.castView(view, R.id.right_border_line, "field 'rightBorderLine'");
    view = finder.findRequiredView(source, R.id.left_border_line, "field 'leftBorderLine'");
    target.leftBorderLine = finder.castView(view, R.id.left_border_line, "field 'leftBorderLine'");
    view = finder.findRequiredView(source, R.id.cut_footer_cover_right, "field 'cutFooterCoverRight'");
    target.cutFooterCoverRight = finder.castView(view, R.id.cut_footer_cover_right, "field 'cutFooterCoverRight'");
    view = finder.findRequiredView(source, R.id.cut_footer_cover_left, "field 'cutFooterCoverLeft'");
    target.cutFooterCoverLeft = finder.castView(view, R.id.cut_footer_cover_left, "field 'cutFooterCoverLeft'");
    view = finder.findRequiredView(source, R.id.time_value, "field 'timeValue'");
    target.timeValue = finder.castView(view, R.id.time_value, "field 'timeValue'");
    view = finder.findRequiredView(source, R.id.video_footer_scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.video_footer_scrollview, "field 'scrollView'");
    // Both touch areas are declared as plain View fields, so no cast is needed and the found view
    // is assigned directly.
    view = finder.findRequiredView(source, R.id.left_border_line_touch, "field 'leftTouch'");
    target.leftTouch = view;
    view = finder.findRequiredView(source, R.id.right_touch, "field 'rightTouch'");
    target.rightTouch = view;
  }

  /**
   * Nulls every field that inject set, so the target no longer holds references to the inflated
   * views.
   */
  @Override public void reset(T target) {
    target.timeLayout = null;
    target.thumbNailLayout = null;
    target.progress = null;
    target.rightBorderLine = null;
    target.leftBorderLine = null;
    target.cutFooterCoverRight = null;
    target.cutFooterCoverLeft = null;
    target.timeValue = null;
    target.scrollView = null;
    target.leftTouch = null;
    target.rightTouch = null;
  }
}

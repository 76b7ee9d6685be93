/*
 * Binds the cut-video screen's views into the fields of a CutVideoFragment and clears them again,
 * as a ButterKnife injector. ButterKnife.inject in the fragment calls inject with the inflated
 * layout as source. Each view id is looked up through the finder, and the typed ones are cast to
 * the field's class. reset sets the same twenty fields back to null so the fragment stops holding
 * its views. The two methods must list the same fields, or reset leaves a view reachable.
 */
package com.lorrarex.gaia.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.CutVideoFooterView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The type bound lets one injector fill any subclass of CutVideoFragment, since all the fields it
 * writes are declared there.
 */
public class CutVideoFragment$$ViewInjector<T extends CutVideoFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails here rather
   * than leaving a null field. The quoted text names the field for that error message and plays no
   * part in the binding itself.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // castView checks that the found view has the field's class, here SurfaceView, and reports the
    // same field text if it does not.
    target.surfaceView = (SurfaceView) finder.castView((View) finder.findRequiredView(source, R.id.surface_view, "field 'surfaceView'"), R.id.surface_view, "field 'surfaceView'");
    target.footerView = (CutVideoFooterView) finder.castView((View) finder.findRequiredView(source, R.id.cut_video_footer, "field 'cutVideoFooterView'"), R.id.cut_video_footer, "field 'cutVideoFooterView'");
    // Fields typed as plain View need no cast check, so they take the found view directly.
    target.captureLine = (View) finder.findRequiredView(source, R.id.capture_video_line, "field 'captureVideoLine'");
    target.originalContainer = (View) finder.findRequiredView(source, R.id.original, "field 'original'");
    target.originalIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.original_iv, "field 'originalIv'"), R.id.original_iv, "field 'originalIv'");
    target.squareContainer = (View) finder.findRequiredView(source, R.id.square, "field 'square'");
    target.squareIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.square_iv, "field 'squareIv'"), R.id.square_iv, "field 'squareIv'");
    target.ratio43Container = (View) finder.findRequiredView(source, R.id.video_ratio_43, "field 'videoRatio43'");
    target.ratio43Icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.video_ratio_43_iv, "field 'videoRatio43Iv'"), R.id.video_ratio_43_iv, "field 'videoRatio43Iv'");
    target.ratio169Container = (View) finder.findRequiredView(source, R.id.video_ratio_169, "field 'videoRatio169'");
    target.ratio169Icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.video_ratio_169_iv, "field 'videoRatio169Iv'"), R.id.video_ratio_169_iv, "field 'videoRatio169Iv'");
    target.coverBottom = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cover_video_bottom, "field 'coverVideoBottom'"), R.id.cover_video_bottom, "field 'coverVideoBottom'");
    target.coverLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cover_video_left, "field 'coverVideoLeft'"), R.id.cover_video_left, "field 'coverVideoLeft'");
    target.coverRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cover_video_right, "field 'coverVideoRight'"), R.id.cover_video_right, "field 'coverVideoRight'");
    target.coverTop = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cover_video_top, "field 'coverVideoTop'"), R.id.cover_video_top, "field 'coverVideoTop'");
    target.surfaceContent = (View) finder.findRequiredView(source, R.id.surface_view_content, "field 'surfaceContent'");
    target.doneButton = (SpringLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.next, "field 'done'"), R.id.next, "field 'done'");
    target.surfaceSizeView = (View) finder.findRequiredView(source, R.id.surface_view_size, "field 'surfaceViewSize'");
    target.loadingLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading_video_layout, "field 'loadingVideoLayout'"), R.id.loading_video_layout, "field 'loadingVideoLayout'");
    target.loadingImage = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.loading_video, "field 'loadingVideoSimpleDraweeView'"), R.id.loading_video, "field 'loadingVideoSimpleDraweeView'");
  }

  /**
   * Assigns null to each field that inject set, in the same order.
   */
  public void reset(T target) {
    target.surfaceView = null;
    target.footerView = null;
    target.captureLine = null;
    target.originalContainer = null;
    target.originalIcon = null;
    target.squareContainer = null;
    target.squareIcon = null;
    target.ratio43Container = null;
    target.ratio43Icon = null;
    target.ratio169Container = null;
    target.ratio169Icon = null;
    target.coverBottom = null;
    target.coverLeft = null;
    target.coverRight = null;
    target.coverTop = null;
    target.surfaceContent = null;
    target.doneButton = null;
    target.surfaceSizeView = null;
    target.loadingLayout = null;
    target.loadingImage = null;
  }
}

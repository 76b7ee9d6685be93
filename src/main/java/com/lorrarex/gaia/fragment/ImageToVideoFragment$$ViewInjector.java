/*
 * Binds the fragment's view fields to the views in its inflated layout, looked up by resource id.
 * inject fills all fourteen fields, and reset sets the same fourteen back to null. Four fields are
 * plain View and take the found view as is. The other ten go through castView, which casts to the
 * field's declared type. The description string passed with each lookup names the field in the
 * error reported when a required view is missing.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ImageToVideoFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.ImageToVideoFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup: each findRequiredView result is kept only until it has
    // been stored in its field.
    View view;
    view = finder.findRequiredView(source, R.id.five_seconds, "field 'fiveSeconds'");
    // fiveSeconds, tenSeconds, eighteenSeconds and imageViewSize are declared as View, so no cast
    // is needed for them.
    target.fiveSeconds = view;
    view = finder.findRequiredView(source, R.id.five_seconds_tv, "field 'fiveSecondsTV'");
    target.fiveSecondsTV = finder.castView(view, R.id.five_seconds_tv, "field 'fiveSecondsTV'");
    view = finder.findRequiredView(source, R.id.ten_seconds, "field 'tenSeconds'");
    target.tenSeconds = view;
    view = finder.findRequiredView(source, R.id.ten_seconds_tv, "field 'tenSecondsTV'");
    target.tenSecondsTV = finder.castView(view, R.id.ten_seconds_tv, "field 'tenSecondsTV'");
    view = finder.findRequiredView(source, R.id.eighteen_seconds, "field 'eighteenSeconds'");
    target.eighteenSeconds = view;
    view = finder.findRequiredView(source, R.id.eighteen_seconds_tv, "field 'eighteenSecondsTV'");
    target.eighteenSecondsTV = finder.castView(view, R.id.eighteen_seconds_tv, "field 'eighteenSecondsTV'");
    view = finder.findRequiredView(source, R.id.current_image, "field 'showImage'");
    target.showImage = finder.castView(view, R.id.current_image, "field 'showImage'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.loading_video_layout, "field 'loadingVideoLayout'");
    target.loadingVideoLayout = finder.castView(view, R.id.loading_video_layout, "field 'loadingVideoLayout'");
    view = finder.findRequiredView(source, R.id.loading_video, "field 'loadingVideoSimpleDraweeView'");
    target.loadingVideoSimpleDraweeView = finder.castView(view, R.id.loading_video, "field 'loadingVideoSimpleDraweeView'");
    view = finder.findRequiredView(source, R.id.current_image_view_size, "field 'imageViewSize'");
    target.imageViewSize = view;
    view = finder.findRequiredView(source, R.id.current_image_content, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.current_image_content, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.spaceview, "field 'spaceView'");
    target.spaceView = finder.castView(view, R.id.spaceview, "field 'spaceView'");
  }

  @Override
  public void reset(T target) {
    target.fiveSeconds = null;
    target.fiveSecondsTV = null;
    target.tenSeconds = null;
    target.tenSecondsTV = null;
    target.eighteenSeconds = null;
    target.eighteenSecondsTV = null;
    target.showImage = null;
    target.next = null;
    target.loadingVideoLayout = null;
    target.loadingVideoSimpleDraweeView = null;
    target.imageViewSize = null;
    target.scrollView = null;
    target.recyclerView = null;
    target.spaceView = null;
  }
}

/*
 * Looks up the required video_view view in a layout, casts it and stores it in the fragment's
 * previewVideoView field; reset clears that field again.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class EditCenterFragment1$$ViewInjector<T extends EditCenterFragment1> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // This throws if the source has no view with this id, so the layout must contain it.
    view = finder.findRequiredView(source, R.id.video_view, "field 'previewVideoView'");
    target.previewVideoView = finder.castView(view, R.id.video_view, "field 'previewVideoView'");
  }

  @Override public void reset(T target) {
    target.previewVideoView = null;
  }
}

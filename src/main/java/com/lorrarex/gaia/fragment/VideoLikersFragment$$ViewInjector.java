/*
 * Binds the three views that VideoLikersFragment reads from a source view, and clears them again.
 * inject looks up each id through the finder, which requires the view and casts it to the field's
 * type. The quoted field description goes into the finder's error message. reset nulls the same
 * three fields.
 */
package com.lorrarex.gaia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class VideoLikersFragment$$ViewInjector<T extends VideoLikersFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description when an id is missing, so a layout without
   * any of these ids cannot be injected.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.likes, "field 'likes'");
    target.likes = (TextView) finder.castView(view, R.id.likes, "field 'likes'");
    view = finder.findRequiredView(source, R.id.likes_tv, "field 'likesTv'");
    target.likesTv = (TextView) finder.castView(view, R.id.likes_tv, "field 'likesTv'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Sets to null exactly the fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.likes = null;
    target.likesTv = null;
    target.recyclerView = null;
  }
}

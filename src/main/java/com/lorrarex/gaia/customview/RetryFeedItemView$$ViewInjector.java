/*
 * Binds the child views of an inflated RetryFeedItemView layout to its fields and clears them
 * again. Each id is looked up in the source as a required view, cast to the field's declared type,
 * and assigned; the description string names the field in any error the finder raises. reset nulls
 * the same seven fields.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RetryFeedItemView$$ViewInjector<T extends RetryFeedItemView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch View is reused for every lookup, and each lookup is immediately followed by the
    // cast and assignment for that same id.
    View view;
    view = (View) finder.findRequiredView(source, R.id.retry_parent_layout, "field 'retryParentLayout'");
    target.retryParentLayout = finder.castView(view, R.id.retry_parent_layout, "field 'retryParentLayout'");
    view = (View) finder.findRequiredView(source, R.id.retry_layout, "field 'retryLayout'");
    target.retryLayout = finder.castView(view, R.id.retry_layout, "field 'retryLayout'");
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = (View) finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userNameView = finder.castView(view, R.id.user_name, "field 'userName'");
    view = (View) finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTimeView = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = (View) finder.findRequiredView(source, R.id.upload, "field 'uploadView'");
    target.uploadView = finder.castView(view, R.id.upload, "field 'uploadView'");
    view = (View) finder.findRequiredView(source, R.id.cover, "field 'coverSimpleDraweeView'");
    target.coverView = finder.castView(view, R.id.cover, "field 'coverSimpleDraweeView'");
  }

  /**
   * Nulls every field that inject assigned, so the target no longer holds references to the views
   * after reset.
   */
  @Override
  public void reset(T target) {
    target.retryParentLayout = null;
    target.retryLayout = null;
    target.avatarView = null;
    target.userNameView = null;
    target.createTimeView = null;
    target.uploadView = null;
    target.coverView = null;
  }
}

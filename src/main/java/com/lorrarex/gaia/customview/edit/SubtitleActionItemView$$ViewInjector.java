/*
 * Binds four children of the inflated subtitle_action_layout to the matching fields of a
 * SubtitleActionItemView and nulls them all on reset. Each lookup fails when its id is missing,
 * and every lookup except the first also fails when the view is not of the field's type.
 */
package com.lorrarex.gaia.customview.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class SubtitleActionItemView$$ViewInjector<T extends SubtitleActionItemView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
// The field is a plain View, so this lookup needs no castView step.
target.textAndIconLayout = (View) finder.findRequiredView(source, R.id.text_and_icon_layout, "field 'textAndIconLayout'");
target.icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
target.singleIconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.single_icon_view, "field 'singleIconView'"), R.id.single_icon_view, "field 'singleIconView'");
  }

  @Override
  public void reset(final T target) {
// Clears each field so the target no longer refers to the views it was bound to.
target.textAndIconLayout = null;
target.icon = null;
target.name = null;
target.singleIconView = null;
  }
}

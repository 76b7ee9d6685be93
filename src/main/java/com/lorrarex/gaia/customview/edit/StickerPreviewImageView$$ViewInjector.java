/*
 * Binds the sticker_image_view child of the inflated layout to the target's stickerImageView field
 * and clears it again on reset.
 */
package com.lorrarex.gaia.customview.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.gif.GifImageView;

public class StickerPreviewImageView$$ViewInjector<T extends StickerPreviewImageView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
// findRequiredView fails when the id is missing, and castView fails when the view is not a
// GifImageView.
target.stickerImageView = (GifImageView) finder.castView((View) finder.findRequiredView(source, R.id.sticker_image_view, "field 'stickerImageView'"), R.id.sticker_image_view, "field 'stickerImageView'");
  }

  @Override
  public void reset(final T target) {
target.stickerImageView = null;
  }
}

/*
 * Binds twelve fields of a PreviewVideoView to the views with matching resource ids and clears
 * them again. inject asks the ButterKnife Finder for each id in source, and findRequiredView fails
 * if that view is absent. castView then checks the view against the field's declared type. reset
 * nulls the same twelve fields. inject must run before any of these fields are read, and after
 * reset they stay null until inject runs again.
 */
package com.lorrarex.gaia.customview.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class PreviewVideoView$$ViewInjector<T extends PreviewVideoView> implements ButterKnife.Injector<T> {
  /**
   * The quoted field name passed with each id lets the Finder report which field failed when a
   * view is missing or of the wrong type. source is handed to the Finder unchanged for every
   * lookup.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.editActionContent = finder.castView((View) finder.findRequiredView(source, R.id.edit_action_content, "field 'editActionContent'"), R.id.edit_action_content, "field 'editActionContent'");
    target.oldEditActionView = finder.castView((View) finder.findRequiredView(source, R.id.old_edit_action_view, "field 'oldEditActionView'"), R.id.old_edit_action_view, "field 'oldEditActionView'");
    target.previewLayout = finder.castView((View) finder.findRequiredView(source, R.id.preview_layout, "field 'previewLayout'"), R.id.preview_layout, "field 'previewLayout'");
    target.videoSurfaceView = finder.castView((View) finder.findRequiredView(source, R.id.video_surface_view, "field 'videoSurfaceView'"), R.id.video_surface_view, "field 'videoSurfaceView'");
    target.previewDefaultImage = finder.castView((View) finder.findRequiredView(source, R.id.preview_default_image, "field 'previewDefaultImage'"), R.id.preview_default_image, "field 'previewDefaultImage'");
    target.currentVideoTagContentView = finder.castView((View) finder.findRequiredView(source, R.id.video_tag_content_view, "field 'currentVideoTagContentView'"), R.id.video_tag_content_view, "field 'currentVideoTagContentView'");
    target.currentChatBoxContentView = finder.castView((View) finder.findRequiredView(source, R.id.chat_box_action_view, "field 'currentChatBoxContentView'"), R.id.chat_box_action_view, "field 'currentChatBoxContentView'");
    target.currentStickerActionView = finder.castView((View) finder.findRequiredView(source, R.id.sticker_action_view, "field 'currentStickerActionView'"), R.id.sticker_action_view, "field 'currentStickerActionView'");
    target.currentRunManContentView = finder.castView((View) finder.findRequiredView(source, R.id.run_man_content_view, "field 'currentRunManContentView'"), R.id.run_man_content_view, "field 'currentRunManContentView'");
    target.currentMontageContentView = finder.castView((View) finder.findRequiredView(source, R.id.montage_content_view, "field 'currentMontageContentView'"), R.id.montage_content_view, "field 'currentMontageContentView'");
    // Unlike the other fields, this one takes the result of findRequiredView directly, with no
    // castView step.
    target.montageLayout = finder.findRequiredView(source, R.id.montage_layout, "field 'montageLayout'");
    target.montageIcon = finder.castView((View) finder.findRequiredView(source, R.id.montage_icon, "field 'montageIcon'"), R.id.montage_icon, "field 'montageIcon'");
  }

  /**
   * Clears exactly the fields that inject sets, which drops the target's references to those
   * views; reading any of them afterwards gives null.
   */
  @Override public void reset(T target) {
    target.editActionContent = null;
    target.oldEditActionView = null;
    target.previewLayout = null;
    target.videoSurfaceView = null;
    target.previewDefaultImage = null;
    target.currentVideoTagContentView = null;
    target.currentChatBoxContentView = null;
    target.currentStickerActionView = null;
    target.currentRunManContentView = null;
    target.currentMontageContentView = null;
    target.montageLayout = null;
    target.montageIcon = null;
  }
}

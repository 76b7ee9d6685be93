/*
 * Binds the sticker fragment's fields to views in its inflated layout and clears them again.
 * inject looks up each view by resource id in the source and assigns it to the matching field.
 * reset sets every one of those fields to null. For a given target, reset belongs after inject,
 * once its views are being discarded.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

/**
 * ButterKnife.inject(this, view) in the fragment reaches this class, with the inflated root view
 * passed as source.
 */
public class ChooseStickerActionFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.ChooseStickerActionFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field if the id is absent from
    // source; the quoted text serves only that message.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    // castView casts to the field's declared type, so a layout view of another class fails here at
    // injection rather than at first use.
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
    target.actionLayout = finder.castView(view, R.id.action_layout, "field 'actionLayout'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    view = finder.findRequiredView(source, R.id.choose_chat_box_name, "field 'chooseChatBoxName'");
    target.chooseChatBoxName = finder.castView(view, R.id.choose_chat_box_name, "field 'chooseChatBoxName'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.backButton = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.nextButton = finder.castView(view, R.id.next, "field 'next'");
    // The preview target is declared as a plain View, so the found view is stored directly without
    // castView.
    view = finder.findRequiredView(source, R.id.preview_image_view, "field 'previewEditVideo'");
    target.previewImageView = view;
    view = finder.findRequiredView(source, R.id.record_history_name, "field 'recordHistoryName'");
    target.recordHistoryName = finder.castView(view, R.id.record_history_name, "field 'recordHistoryName'");
    view = finder.findRequiredView(source, R.id.record_history_iv, "field 'imageView'");
    target.recordHistoryImage = finder.castView(view, R.id.record_history_iv, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.edit_seek_bar, "field 'editSeekBar'");
    target.editSeekBar = finder.castView(view, R.id.edit_seek_bar, "field 'editSeekBar'");
    view = finder.findRequiredView(source, R.id.edit_close, "field 'editClose'");
    target.editCloseButton = finder.castView(view, R.id.edit_close, "field 'editClose'");
    view = finder.findRequiredView(source, R.id.edit_next, "field 'editNext'");
    target.editNextButton = finder.castView(view, R.id.edit_next, "field 'editNext'");
    view = finder.findRequiredView(source, R.id.record_history_layout, "field 'recordHistoryLayout'");
    target.recordHistoryLayout = finder.castView(view, R.id.record_history_layout, "field 'recordHistoryLayout'");
    view = finder.findRequiredView(source, R.id.sticker_list_view, "field 'stickerListView'");
    target.stickerListView = finder.castView(view, R.id.sticker_list_view, "field 'stickerListView'");
  }

  /**
   * Nulls the same fourteen fields that inject assigns, so the fragment keeps no view references
   * once its view is destroyed.
   */
  @Override public void reset(T target) {
    target.videoView = null;
    target.actionLayout = null;
    target.editLayout = null;
    target.chooseChatBoxName = null;
    target.backButton = null;
    target.nextButton = null;
    target.previewImageView = null;
    target.recordHistoryName = null;
    target.recordHistoryImage = null;
    target.editSeekBar = null;
    target.editCloseButton = null;
    target.editNextButton = null;
    target.recordHistoryLayout = null;
    target.stickerListView = null;
  }
}

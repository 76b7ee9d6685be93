/*
 * Binds the fragment's view fields to views looked up by id in an inflated layout, and clears them
 * again. inject finds each id with ButterKnife's findRequiredView, which fails when the id is
 * absent from the layout. castView then converts the found view to the field's declared type. The
 * quoted field names appear only in the error raised for a missing id. reset nulls the same twelve
 * fields, so the fragment holds no view references after its view is torn down.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.SubtitleListView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;

public class ChooseSubtitleActionFragment$$ViewInjector<T extends ChooseSubtitleActionFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is by resource id, so a layout that lacks any of these ids fails at
        // injection time rather than later at first use.
        target.subtitleListView = finder.castView(finder.findRequiredView(source, R.id.subtitle_list_view, "field 'subtitleListView'"), R.id.subtitle_list_view, "field 'subtitleListView'");
        target.closeButton = finder.castView(finder.findRequiredView(source, R.id.back, "field 'close'"), R.id.back, "field 'close'");
        target.addButton = finder.castView(finder.findRequiredView(source, R.id.next, "field 'add'"), R.id.next, "field 'add'");
        // actionLayout, editLayout and previewEditButton are declared as plain View, so they need
        // no castView step; every other field is cast to its declared view subclass.
        target.actionLayout = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
        target.editLayout = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
        target.previewEditButton = finder.findRequiredView(source, R.id.preview_image_view, "field 'previewEditVideo'");
        target.editNextButton = finder.castView(finder.findRequiredView(source, R.id.edit_next, "field 'editNext'"), R.id.edit_next, "field 'editNext'");
        target.recordHistoryLayout = finder.castView(finder.findRequiredView(source, R.id.record_history_layout, "field 'recordHistoryLayout'"), R.id.record_history_layout, "field 'recordHistoryLayout'");
        target.recordHistoryImageView = finder.castView(finder.findRequiredView(source, R.id.record_history_iv, "field 'imageView'"), R.id.record_history_iv, "field 'imageView'");
        target.editSeekBar = finder.castView(finder.findRequiredView(source, R.id.edit_seek_bar, "field 'editSeekBar'"), R.id.edit_seek_bar, "field 'editSeekBar'");
        target.videoView = finder.castView(finder.findRequiredView(source, R.id.video_view, "field 'videoView'"), R.id.video_view, "field 'videoView'");
        target.editCloseButton = finder.castView(finder.findRequiredView(source, R.id.edit_close, "field 'editClose'"), R.id.edit_close, "field 'editClose'");
    }

    @Override
    public void reset(T target) {
        // Runs from ButterKnife.reset in onDestroyView; any use of these fields before the next
        // inject sees null, which is why stopPreview checks videoView.
        target.subtitleListView = null;
        target.closeButton = null;
        target.addButton = null;
        target.actionLayout = null;
        target.editLayout = null;
        target.previewEditButton = null;
        target.editNextButton = null;
        target.recordHistoryLayout = null;
        target.recordHistoryImageView = null;
        target.editSeekBar = null;
        target.videoView = null;
        target.editCloseButton = null;
    }
}

/*
 * Binds the fourteen view fields of ChooseMontageActionFragment to views found by id in the
 * fragment's inflated layout, and later clears them. inject looks up each id through the
 * ButterKnife finder and casts the result to the type of the field. reset sets the same fields
 * back to null. The fragment calls inject right after inflating its layout, before any setup code
 * reads these fields, and calls reset from onDestroyView.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ChooseMontageActionFragment$$ViewInjector<T extends ChooseMontageActionFragment> implements ButterKnife.Injector<T> {
    /**
     * Each lookup goes through findRequiredView, which throws an exception carrying the quoted
     * description if the id is not in the layout. A layout that lacks any of these ids therefore
     * cannot be bound. castView then converts the found view to the field's declared type.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.previewVideoView = finder.castView((View) finder.findRequiredView(source, R.id.video_view, "field 'videoView'"), R.id.video_view, "field 'videoView'");
        target.actionLayout = finder.castView((View) finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'"), R.id.action_layout, "field 'actionLayout'");
        target.editLayout = finder.castView((View) finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'"), R.id.edit_layout, "field 'editLayout'");
        target.actionListView = finder.castView((View) finder.findRequiredView(source, R.id.action_list_view, "field 'actionListView'"), R.id.action_list_view, "field 'actionListView'");
        target.chooseName = finder.castView((View) finder.findRequiredView(source, R.id.choose_name, "field 'chooseName'"), R.id.choose_name, "field 'chooseName'");
        target.back = finder.castView((View) finder.findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'");
        target.next = finder.castView((View) finder.findRequiredView(source, R.id.next, "field 'next'"), R.id.next, "field 'next'");
        // previewEditVideo is declared as a plain View, so the found view is assigned directly,
        // without castView.
        target.previewEditVideo = (View) finder.findRequiredView(source, R.id.preview_image_view, "field 'previewEditVideo'");
        target.recordHistoryName = finder.castView((View) finder.findRequiredView(source, R.id.record_history_name, "field 'recordHistoryName'"), R.id.record_history_name, "field 'recordHistoryName'");
        target.recordHistoryImage = finder.castView((View) finder.findRequiredView(source, R.id.record_history_iv, "field 'imageView'"), R.id.record_history_iv, "field 'imageView'");
        target.editSeekBar = finder.castView((View) finder.findRequiredView(source, R.id.edit_seek_bar, "field 'editSeekBar'"), R.id.edit_seek_bar, "field 'editSeekBar'");
        target.editClose = finder.castView((View) finder.findRequiredView(source, R.id.edit_close, "field 'editClose'"), R.id.edit_close, "field 'editClose'");
        target.editNext = finder.castView((View) finder.findRequiredView(source, R.id.edit_next, "field 'editNext'"), R.id.edit_next, "field 'editNext'");
        target.recordHistoryLayout = finder.castView((View) finder.findRequiredView(source, R.id.record_history_layout, "field 'recordHistoryLayout'"), R.id.record_history_layout, "field 'recordHistoryLayout'");
    }

    /**
     * Drops every view reference so the fragment no longer holds on to the destroyed view
     * hierarchy. Fragment code that reads these fields after this call gets null.
     */
    @Override
    public void reset(T target) {
        target.previewVideoView = null;
        target.actionLayout = null;
        target.editLayout = null;
        target.actionListView = null;
        target.chooseName = null;
        target.back = null;
        target.next = null;
        target.previewEditVideo = null;
        target.recordHistoryName = null;
        target.recordHistoryImage = null;
        target.editSeekBar = null;
        target.editClose = null;
        target.editNext = null;
        target.recordHistoryLayout = null;
    }
}

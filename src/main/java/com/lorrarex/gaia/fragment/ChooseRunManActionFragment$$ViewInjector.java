/*
 * Binds each view that the fragment's layout must contain to the matching field of
 * ChooseRunManActionFragment by resource id, and clears those fields again. inject runs through
 * the ids one after another. For each id it looks up the required view in the source, casts it to
 * the field's type and assigns it. reset nulls the same fourteen fields. The fragment calls
 * ButterKnife.inject from onCreateView before it touches any of these fields, and
 * ButterKnife.reset from onDestroyView, so the fields hold views only between those two calls.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.RunManStyleListView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;

public class ChooseRunManActionFragment$$ViewInjector<T extends ChooseRunManActionFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the source has no view with this id, so a missing id stops
        // injection at that point. The quoted text only labels the field in that error message.
        view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
        // castView casts the found view to the target field's type, so a layout whose view class
        // does not fit the field fails here.
        target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
        view = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
        target.actionLayout = finder.castView(view, R.id.action_layout, "field 'actionLayout'");
        view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
        target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
        view = finder.findRequiredView(source, R.id.choose_chat_box_name, "field 'chooseChatBoxName'");
        target.chooseChatBoxName = finder.castView(view, R.id.choose_chat_box_name, "field 'chooseChatBoxName'");
        view = finder.findRequiredView(source, R.id.back, "field 'back'");
        target.backLayout = finder.castView(view, R.id.back, "field 'back'");
        view = finder.findRequiredView(source, R.id.next, "field 'next'");
        target.nextLayout = finder.castView(view, R.id.next, "field 'next'");
        view = finder.findRequiredView(source, R.id.preview_image_view, "field 'previewEditVideo'");
        // previewImageView is declared as a plain View, so the found view is assigned directly
        // with no cast.
        target.previewImageView = view;
        view = finder.findRequiredView(source, R.id.record_history_name, "field 'recordHistoryName'");
        target.recordHistoryName = finder.castView(view, R.id.record_history_name, "field 'recordHistoryName'");
        view = finder.findRequiredView(source, R.id.record_history_iv, "field 'imageView'");
        target.recordHistoryImage = finder.castView(view, R.id.record_history_iv, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.edit_seek_bar, "field 'editSeekBar'");
        target.editSeekBar = finder.castView(view, R.id.edit_seek_bar, "field 'editSeekBar'");
        view = finder.findRequiredView(source, R.id.edit_close, "field 'editClose'");
        target.editCloseLayout = finder.castView(view, R.id.edit_close, "field 'editClose'");
        view = finder.findRequiredView(source, R.id.edit_next, "field 'editNext'");
        target.editNextLayout = finder.castView(view, R.id.edit_next, "field 'editNext'");
        view = finder.findRequiredView(source, R.id.record_history_layout, "field 'recordHistoryLayout'");
        target.recordHistoryLayout = finder.castView(view, R.id.record_history_layout, "field 'recordHistoryLayout'");
        view = finder.findRequiredView(source, R.id.run_man_style_list_view, "field 'runManStyleListView'");
        target.runManStyleListView = finder.castView(view, R.id.run_man_style_list_view, "field 'runManStyleListView'");
    }

    @Override
    public void reset(T target) {
        // Nulls every field that inject assigned, so the fragment keeps no views after its view is
        // destroyed; code running later must check for null.
        target.videoView = null;
        target.actionLayout = null;
        target.editLayout = null;
        target.chooseChatBoxName = null;
        target.backLayout = null;
        target.nextLayout = null;
        target.previewImageView = null;
        target.recordHistoryName = null;
        target.recordHistoryImage = null;
        target.editSeekBar = null;
        target.editCloseLayout = null;
        target.editNextLayout = null;
        target.recordHistoryLayout = null;
        target.runManStyleListView = null;
    }
}

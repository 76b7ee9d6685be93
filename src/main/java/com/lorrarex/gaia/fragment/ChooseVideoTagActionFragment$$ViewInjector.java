/*
 * Binds each view field of ChooseVideoTagActionFragment to its view in an inflated layout, and
 * clears the same fields again. inject looks up each id in source, casts the result to the field's
 * type and assigns it. reset nulls every field that inject set, so the fragment drops its view
 * references once its view is torn down.
 */
package com.lorrarex.gaia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.GaiaImageView2;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.lorrarex.gaia.customview.edit.ThumbnailsSeekView;

/**
 * The type parameter lets this injector serve the fragment or any subclass. It writes only fields
 * declared on ChooseVideoTagActionFragment, and those fields must stay non-private so these direct
 * assignments compile.
 */
public class ChooseVideoTagActionFragment$$ViewInjector<T extends ChooseVideoTagActionFragment> implements ButterKnife.Injector<T> {
    /**
     * The fragment calls this through ButterKnife.inject right after inflating its layout, so
     * source is the inflated root view. Fields are filled one by one in this order.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is not under source, so a
        // layout lacking any of these ids stops injection at that pair. The quoted text names the
        // field in that failure message.
        view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
        // castView converts the found view to the declared field type. Changing a view's class in
        // the layout without changing the matching field type fails at this step rather than
        // later.
        target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
        view = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
        target.actionLayout = finder.castView(view, R.id.action_layout, "field 'actionLayout'");
        view = finder.findRequiredView(source, R.id.edit_parent_layout, "field 'editParentLayout'");
        target.editParentLayout = finder.castView(view, R.id.edit_parent_layout, "field 'editParentLayout'");
        view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
        target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
        view = finder.findRequiredView(source, R.id.back, "field 'back'");
        target.backButton = finder.castView(view, R.id.back, "field 'back'");
        view = finder.findRequiredView(source, R.id.next, "field 'next'");
        target.nextButton = finder.castView(view, R.id.next, "field 'next'");
        view = finder.findRequiredView(source, R.id.edit_seek_bar, "field 'editSeekBar'");
        target.editSeekBar = finder.castView(view, R.id.edit_seek_bar, "field 'editSeekBar'");
        view = finder.findRequiredView(source, R.id.edit_close, "field 'editClose'");
        target.editCloseButton = finder.castView(view, R.id.edit_close, "field 'editClose'");
        view = finder.findRequiredView(source, R.id.edit_next, "field 'editNext'");
        target.editNextButton = finder.castView(view, R.id.edit_next, "field 'editNext'");
        view = finder.findRequiredView(source, R.id.record_history_layout, "field 'recordHistoryLayout'");
        target.recordHistoryLayout = finder.castView(view, R.id.record_history_layout, "field 'recordHistoryLayout'");
        view = finder.findRequiredView(source, R.id.record_history_iv, "field 'imageView'");
        target.recordHistoryImage = finder.castView(view, R.id.record_history_iv, "field 'imageView'");
        // The RecyclerView is only bound here. Its layout manager and adapter are set by the
        // fragment in setupTagList.
        view = finder.findRequiredView(source, R.id.tag_recycleview, "field 'tagRecycleView'");
        target.tagRecyclerView = finder.castView(view, R.id.tag_recycleview, "field 'tagRecycleView'");
        view = finder.findRequiredView(source, R.id.scale_layout, "field 'scaleLayout'");
        target.scaleLayout = finder.castView(view, R.id.scale_layout, "field 'scaleLayout'");
        view = finder.findRequiredView(source, R.id.scale_seek_bar, "field 'scaleSeekBar'");
        target.scaleSeekBar = finder.castView(view, R.id.scale_seek_bar, "field 'scaleSeekBar'");
        view = finder.findRequiredView(source, R.id.rotate_seek_bar, "field 'rotateSeekBar'");
        target.rotateSeekBar = finder.castView(view, R.id.rotate_seek_bar, "field 'rotateSeekBar'");
        view = finder.findRequiredView(source, R.id.scale_image_view, "field 'scaleImageView'");
        target.scaleImageView = finder.castView(view, R.id.scale_image_view, "field 'scaleImageView'");
        view = finder.findRequiredView(source, R.id.preview_image_view, "field 'previewImageView'");
        target.previewImageView = finder.castView(view, R.id.preview_image_view, "field 'previewImageView'");
        view = finder.findRequiredView(source, R.id.normal_image_view, "field 'normalImageView'");
        target.normalImageView = finder.castView(view, R.id.normal_image_view, "field 'normalImageView'");
    }

    /**
     * Nulls all 18 fields assigned in inject. The fragment calls this through ButterKnife.reset in
     * onDestroyView, after which any of these fields reads as null.
     */
    @Override public void reset(T target) {
        target.videoView = null;
        target.actionLayout = null;
        target.editParentLayout = null;
        target.editLayout = null;
        target.backButton = null;
        target.nextButton = null;
        target.editSeekBar = null;
        target.editCloseButton = null;
        target.editNextButton = null;
        target.recordHistoryLayout = null;
        target.recordHistoryImage = null;
        target.tagRecyclerView = null;
        target.scaleLayout = null;
        target.scaleSeekBar = null;
        target.rotateSeekBar = null;
        target.scaleImageView = null;
        target.previewImageView = null;
        target.normalImageView = null;
    }
}

/*
 * Binds the views of a ChooseFilterActionFragment to its package-private fields: inject looks up
 * each view by resource ID in the given source and casts it to the field's type, and reset sets
 * the same nine fields back to null. inject has to run before the fragment reads any of these
 * fields. After reset, the fragment's null checks on previewVideoView and loadingLayout keep late
 * callbacks from touching views that are gone.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChooseFilterActionFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.ChooseFilterActionFragment>
        implements ButterKnife.Injector<T> {
    /**
     * Every lookup is required: findRequiredView throws, with the quoted description in its
     * message, when the ID is absent from the source. A layout without R.id.loading_layout, for
     * example, stops injection rather than leaving that field null.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.previewVideoView = (com.lorrarex.gaia.customview.edit.PreviewVideoView)
                finder.castView((View) finder.findRequiredView(source, R.id.video_view, "field 'videoView'"), R.id.video_view, "field 'videoView'");
        target.actionLayout = (android.widget.RelativeLayout)
                finder.castView((View) finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'"), R.id.action_layout, "field 'actionLayout'");
        target.chooseFilterName = (TextView)
                finder.castView((View) finder.findRequiredView(source, R.id.choose_filter_name, "field 'chooseFilterName'"), R.id.choose_filter_name, "field 'chooseFilterName'");
        target.filterListView = (LinearLayout)
                finder.castView((View) finder.findRequiredView(source, R.id.filter_list_view, "field 'filterListView'"), R.id.filter_list_view, "field 'filterListView'");
        target.backButton = (SpringLinearLayout)
                finder.castView((View) finder.findRequiredView(source, R.id.edit_close, "field 'back'"), R.id.edit_close, "field 'back'");
        target.nextButton = (SpringLinearLayout)
                finder.castView((View) finder.findRequiredView(source, R.id.edit_next, "field 'next'"), R.id.edit_next, "field 'next'");
        target.loadingVideo = (SimpleDraweeView)
                finder.castView((View) finder.findRequiredView(source, R.id.loading_video, "field 'loadingVideo'"), R.id.loading_video, "field 'loadingVideo'");
        target.loadingContent = (RelativeLayout)
                finder.castView((View) finder.findRequiredView(source, R.id.loading_content, "field 'loadingContent'"), R.id.loading_content, "field 'loadingContent'");
        target.loadingLayout = (RelativeLayout)
                finder.castView((View) finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'"), R.id.loading_layout, "field 'loadingLayout'");
    }

    @Override
    public void reset(T target) {
        target.previewVideoView = null;
        target.actionLayout = null;
        target.chooseFilterName = null;
        target.filterListView = null;
        target.backButton = null;
        target.nextButton = null;
        target.loadingVideo = null;
        target.loadingContent = null;
        target.loadingLayout = null;
    }
}

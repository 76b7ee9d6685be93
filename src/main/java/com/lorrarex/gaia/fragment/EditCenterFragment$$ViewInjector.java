/*
 * Binds EditCenterFragment's eight view fields to their ids in the inflated layout and clears them
 * in reset. Each lookup uses findRequiredView, which fails with the quoted field description if
 * the id is missing, and every field but editContent then goes through castView, which fails the
 * same way if the view found is not of the field's type.
 */
package com.lorrarex.gaia.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringHuaKangTextView;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.customview.edit.PreviewVideoView;
import com.viewpagerindicator.UnderlinePageIndicator;

public class EditCenterFragment$$ViewInjector<T extends com.lorrarex.gaia.fragment.EditCenterFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.previewVideoView = (PreviewVideoView) finder.castView((View) finder.findRequiredView(source, R.id.video_view, "field 'previewVideoView'"), R.id.video_view, "field 'previewVideoView'");
        target.elementsKind = (SpringHuaKangTextView) finder.castView((View) finder.findRequiredView(source, R.id.elements_kind, "field 'elementsKind'"), R.id.elements_kind, "field 'elementsKind'");
        target.editHistory = (SpringHuaKangTextView) finder.castView((View) finder.findRequiredView(source, R.id.edit_history, "field 'editHistory'"), R.id.edit_history, "field 'editHistory'");
        target.indicator = (UnderlinePageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");
        target.elementKindViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.element_kind_view_pager, "field 'elementKindViewPager'"), R.id.element_kind_view_pager, "field 'elementKindViewPager'");
        target.next = (SpringLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.next, "field 'next'"), R.id.next, "field 'next'");
        target.close = (SpringLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.close, "field 'close'"), R.id.close, "field 'close'");
        // editContent is kept as a plain View, so it needs no cast.
        target.editContent = (View) finder.findRequiredView(source, R.id.edit_content, "field 'editContent'");
    }

    /**
     * Sets the same eight fields to null, so the fragment holds no references into a destroyed
     * view hierarchy; a field added to inject must be added here too.
     */
    @Override
    public void reset(T target) {
        target.previewVideoView = null;
        target.elementsKind = null;
        target.editHistory = null;
        target.indicator = null;
        target.elementKindViewPager = null;
        target.next = null;
        target.close = null;
        target.editContent = null;
    }
}

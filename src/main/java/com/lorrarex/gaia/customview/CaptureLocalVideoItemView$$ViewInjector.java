/*
 * Looks up the view with id thumbnail_view in the inflated source, casts it into the target's
 * thumbnail field and fails if it is missing; reset clears that field again.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class CaptureLocalVideoItemView$$ViewInjector<T extends com.lorrarex.gaia.customview.CaptureLocalVideoItemView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.thumbnail_view, "field 'thumbnail'");
        target.thumbnail = finder.castView(view, R.id.thumbnail_view, "field 'thumbnail'");
    }

    @Override
    public void reset(T target) {
        target.thumbnail = null;
    }
}

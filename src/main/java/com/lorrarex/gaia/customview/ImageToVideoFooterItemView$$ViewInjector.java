/*
 * ButterKnife injector that binds ImageToVideoFooterItemView's thumbnail and stateView fields by
 * id, and sets both back to null on reset. findRequiredView fails when an id is missing from the
 * source. The thumbnail is cast to its field type, while the state view is kept as a plain View.
 */
package com.lorrarex.gaia.customview;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageToVideoFooterItemView$$ViewInjector<T extends ImageToVideoFooterItemView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
        target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
        view = finder.findRequiredView(source, R.id.choosed_state, "field 'state'");
        target.stateView = view;
    }

    @Override
    public void reset(T target) {
        target.thumbnail = null;
        target.stateView = null;
    }
}

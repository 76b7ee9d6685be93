/*
 * Binds the dialog's two button fields to the views with ids sure and cancle in the inflated
 * layout, failing if either is absent, and clears both fields again in reset.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class DropEditedVideoDialog$$ViewInjector<T extends com.lorrarex.gaia.fragment.DropEditedVideoDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.sureButton = (View) finder.findRequiredView(source, R.id.sure, "field 'sure'");
        target.cancelButton = (View) finder.findRequiredView(source, R.id.cancle, "field 'cancle'");
    }

    @Override
    public void reset(T target) {
        target.sureButton = null;
        target.cancelButton = null;
    }
}

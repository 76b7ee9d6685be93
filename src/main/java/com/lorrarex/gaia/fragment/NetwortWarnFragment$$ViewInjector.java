/*
 * Binds NetwortWarnFragment's refuse and agree TextViews and nulls them on reset. Each lookup is
 * required, so a layout missing refuse or agree fails in inject with the quoted field name.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class NetwortWarnFragment$$ViewInjector<T extends NetwortWarnFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.refuseView = finder.castView((View) finder.findRequiredView(source, R.id.refuse,
                "field 'refuseView'"), R.id.refuse, "field 'refuseView'");
        target.agreeView = finder.castView(
                (View) finder.findRequiredView(source, R.id.agree, "field 'agreeView'"), R.id.agree,
                "field 'agreeView'");
    }

    @Override
    public void reset(T target) {
        target.refuseView = null;
        target.agreeView = null;
    }
}

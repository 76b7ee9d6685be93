/*
 * Binds the four views that LoginOrRegisterFragment uses and clears them again. inject looks each
 * id up as a required view, so a layout missing any of them fails at bind time with the quoted
 * field name in the message. reset nulls the fields so the fragment holds no views once its view
 * is destroyed.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class LoginOrRegisterFragment$$ViewInjector<T extends LoginOrRegisterFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.gradientBg = finder.castView((View) finder.findRequiredView(source, R.id.gradient_bg,
                "field 'gradientBg'"), R.id.gradient_bg, "field 'gradientBg'");
        target.mobileNumberView = finder.castView((View) finder.findRequiredView(source,
                R.id.mobile_number, "field 'mobileNumber'"), R.id.mobile_number, "field 'mobileNumber'");
        target.wechatAccountView = finder.castView((View) finder.findRequiredView(source,
                R.id.wechat_account, "field 'wechatAccount'"), R.id.wechat_account, "field 'wechatAccount'");
        // The logo field is declared as a plain View, so it is assigned directly without castView.
        target.logoView = (View) finder.findRequiredView(source, R.id.logo, "field 'logo'");
    }

    @Override
    public void reset(T target) {
        target.gradientBg = null;
        target.mobileNumberView = null;
        target.wechatAccountView = null;
        target.logoView = null;
    }
}

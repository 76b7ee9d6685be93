/*
 * Binds a SecurityCaptchaDialog's note text, captcha input, resend text and dialog layout from a
 * source by resource id, and reset nulls all four.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class SecurityCaptchaDialog$$ViewInjector<T extends com.lorrarex.gaia.customview.SecurityCaptchaDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.note_view, "field 'noteView'");
        target.noteView = finder.castView(view, R.id.note_view, "field 'noteView'");
        view = finder.findRequiredView(source, R.id.captcha_ll, "field 'captchaLl'");
        // The captcha_ll id fills captchaInput and the dialog id fills dialogLayout, but the
        // failure descriptions say 'captchaLl' and 'dialog', so search for those names when a
        // lookup fails.
        target.captchaInput = finder.castView(view, R.id.captcha_ll, "field 'captchaLl'");
        view = finder.findRequiredView(source, R.id.resend_code, "field 'resendCode'");
        target.resendCode = finder.castView(view, R.id.resend_code, "field 'resendCode'");
        view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
        target.dialogLayout = finder.castView(view, R.id.dialog, "field 'dialog'");
    }

    @Override public void reset(T target) {
        target.noteView = null;
        target.captchaInput = null;
        target.resendCode = null;
        target.dialogLayout = null;
    }
}

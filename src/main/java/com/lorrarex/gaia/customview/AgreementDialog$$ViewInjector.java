/*
 * Binds AgreementDialog's two view fields by id from the inflated layout and nulls them again on
 * reset. findRequiredView fails if either id is absent.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class AgreementDialog$$ViewInjector<T extends AgreementDialog> implements
    ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The content view also goes through finder.castView, which names the field in the error if
    // the view is not a TextView.
    target.agreementContent = (TextView) finder
        .castView((View) finder.findRequiredView(source, R.id.agreement_content,
            "field 'agreementContent'"), R.id.agreement_content, "field 'agreementContent'");
    target.agreeButton = (View) finder.findRequiredView(source, R.id.agree, "field 'agree'");
  }

  @Override
  public void reset(T target) {
    target.agreementContent = null;
    target.agreeButton = null;
  }

}

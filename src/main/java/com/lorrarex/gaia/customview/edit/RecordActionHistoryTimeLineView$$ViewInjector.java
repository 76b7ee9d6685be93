/*
 * Binds the two child views of RecordActionHistoryTimeLineView by resource ID: inject looks each
 * one up, failing if it is absent, and stores it in the target's field; reset clears both fields.
 */
package com.lorrarex.gaia.customview.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class RecordActionHistoryTimeLineView$$ViewInjector<T extends RecordActionHistoryTimeLineView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.time_line_content, "field 'timeLineContent'");
        target.timeLineContent = finder.castView(view, R.id.time_line_content, "field 'timeLineContent'");
        view = finder.findRequiredView(source, R.id.close, "field 'close'");
        // The cast follows the field's declared type, so the view with id close must be a
        // SpringImageView.
        target.closeButton = finder.castView(view, R.id.close, "field 'close'");
    }
    @Override public void reset(T target) {
        target.timeLineContent = null;
        target.closeButton = null;
    }
}

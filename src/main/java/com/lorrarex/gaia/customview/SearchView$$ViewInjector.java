/*
 * Copies the search box's three child views from a layout source into a SearchView's
 * package-private fields by resource id, and reset nulls them again. Every lookup goes through
 * findRequiredView, so a layout lacking one of the ids fails in inject, reported under the quoted
 * field name.
 */
package com.lorrarex.gaia.customview;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class SearchView$$ViewInjector<T extends com.lorrarex.gaia.customview.SearchView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
        target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
        view = finder.findRequiredView(source, R.id.search_bg, "field 'searchBg'");
        target.searchBg = view;
        view = finder.findRequiredView(source, R.id.search_icon, "field 'searchIcon'");
        target.searchIcon = view;
    }

    @Override public void reset(T target) {
        target.searchEdit = null;
        target.searchBg = null;
        target.searchIcon = null;
    }
}

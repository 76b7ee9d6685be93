/*
 * Binds the view with id refresh_recycler_view to the fragment's pullToRefreshRecyclerView field
 * on inject and sets that field back to null on reset, so code that runs after onDestroyView finds
 * the field null.
 */
package com.lorrarex.gaia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.PullToRefreshRecyclerView;

public class UserFeedsFragment$$ViewInjector<T extends UserFeedsFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
        target.pullToRefreshRecyclerView = finder.castView(view, R.id.refresh_recycler_view, "field 'pullToRefreshRecyclerView'");
    }

    @Override
    public void reset(T target) {
        target.pullToRefreshRecyclerView = null;
    }
}

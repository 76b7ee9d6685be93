/*
 * Re-picks the playing row once scrolling comes to rest. The call is posted so it runs after the
 * current scroll callback returns; other scroll states are ignored.
 */
package com.lorrarex.gaia.fragment;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

class UserFeedsFragmentScrollListener extends RecyclerView.OnScrollListener {
    final UserFeedsFragment fragment;

    UserFeedsFragmentScrollListener(UserFeedsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            new Handler().post(() -> playVisibleItemNow());
        }
    }

    final void playVisibleItemNow() {
        fragment.playVisibleItem();
    }
}

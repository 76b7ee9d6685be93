/*
 * A pull-to-refresh wrapper whose refreshable view is a vertical RecyclerView. The base class
 * calls isReadyForPullStart and isReadyForPullEnd to learn whether the list sits at either edge
 * before a pull can begin, and it gets the inner view from createRefreshableView.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lorrarex.gaia.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Fixed to vertical; because the method is final, subclasses cannot change it.
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Delegates to createRecyclerView, which subclasses can override to supply a different
        // RecyclerView.
        return createRecyclerView(context, attrs);
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // The inner list gets the id R.id.recyclerview, so it can be found by that id.
        recyclerView.setId(R.id.recyclerview);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // With no children a pull can always start. Otherwise the first attached child must have
        // adapter position 0 and its top at 0.
        if (mRefreshableView.getChildCount() > 0) {
            // If the first attached child is not adapter position 0, the list is scrolled down and
            // the result is false.
            return mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0)) == 0
                    ? mRefreshableView.getChildAt(0).getTop() == 0 : false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // An adapter must be set. Pulling from the end needs the last attached child at
        // the last adapter position and its bottom within the list's bottom.
        if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1))
                >= mRefreshableView.getAdapter().getItemCount() - 1) {
            // Example: with 20 items, a last attached child at position 19 meets the bound of 19,
            // so only its bottom is compared.
            return mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1).getBottom()
                    <= mRefreshableView.getBottom();

        } else {
            return false;
        }
    }

}

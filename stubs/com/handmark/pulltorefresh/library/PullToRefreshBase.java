/*
 * Stand-in for handmark (chrisbanes) Android-PullToRefresh's PullToRefreshBase, which no package
 * registry serves. It holds only what the app uses: the modes, the refresh listener,
 * onRefreshComplete, the protected mRefreshableView its subclass reads and the fork's
 * setHeaderView(View). Only pulls from the start are handled, the one direction the app asks for.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull distance is divided by this, so the header follows the finger at half speed. */
    static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    /** Kept for the subclass constructors; the header comes from setHeaderView instead. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected T mRefreshableView;

    private final FrameLayout mHeaderLayout;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialY, mInitialX, mLastY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new FrameLayout(context);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        mMode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    /** Pulling from the end is never asked for (no mode has it), so this is never consulted. */
    protected boolean isReadyForPullEnd() {
        return false;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** The view shown above the content while it is pulled down and while it refreshes. */
    public void setHeaderView(View headerView) {
        mHeaderLayout.removeAllViews();
        mHeaderLayout.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Ends the refresh the listener started and hides the header. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mInitialY = mLastY = event.getY();
                mInitialX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: keep the gesture if a pull can start.
                if (!isReadyForPullStart()) {
                    return false;
                }
                mInitialY = mLastY = event.getY();
                mInitialX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                }
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    setHeaderHeight(Math.round(Math.max(0, mLastY - mInitialY) / FRICTION));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mLastY;
        float dx = event.getX() - mInitialX;
        if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mInitialY = mLastY = event.getY();
        }
    }

    /** Past the header's height the pull starts a refresh; short of it the header goes away. */
    private void onRelease() {
        int threshold = getRefreshThreshold();
        if (mHeaderLayout.getLayoutParams().height >= threshold && mOnRefreshListener != null) {
            mRefreshing = true;
            setHeaderHeight(threshold);
            mOnRefreshListener.onRefresh(this);
        } else {
            setHeaderHeight(0);
        }
    }

    private int getRefreshThreshold() {
        int height = 0;
        if (mHeaderLayout.getChildCount() > 0) {
            View header = mHeaderLayout.getChildAt(0);
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = header.getMeasuredHeight();
        }
        // Without a header (or an empty one) a pull of 60dp refreshes.
        return height > 0 ? height : Math.round(60 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mHeaderLayout.setLayoutParams(params);
        }
    }
}

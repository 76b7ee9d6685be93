/*
 * A vertical drag panel that moves its content by scrolling itself to negative Y positions. It has
 * four resting stops: closed at -minOffset, second-level middle at -secondLevelMiddleOffset,
 * middle at -middleOffset and opened at -maxOffset. onInterceptTouchEvent decides for each gesture
 * whether a vertical drag belongs to the panel or to an inner list, and onTouchEvent then moves
 * the panel in clamped steps while marking it MOVING. On release or fling, settleToOffset picks a
 * stop from the last settled status and the projected position, and the open, close and move
 * methods animate there with the Scroller, driven frame by frame through computeScroll. scrollTo
 * reports progress on every move and records the status once an animation lands on a stop; while
 * maxOffset is 0, all touch handling falls back to LinearLayout.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.lorrarex.gaia.R;

public class ProfileScrollMiddleLayout extends LinearLayout {

    private boolean allowHorizontalScroll = true; //是否允许水平滑动
    /**
     * Live status, including the transient MOVING (finger drag) and SCROLLING (animation) values;
     * touch handling branches on it.
     */
    private InnerStatus innerStatus = InnerStatus.MIDDLE; // 非公开的内部状态。
    /**
     * Last stop the panel came to rest at; settleToOffset chooses the next stop relative to this,
     * not to innerStatus.
     */
    private InnerStatus settledStatus = InnerStatus.MIDDLE; // 稳定状态
    private int middleOffset;//中间态offset
    private int secondLevelMiddleOffset;
    private int minOffset;  //最小的offset
    private int maxOffset;  //最大offset
    /**
     * downX and downY hold the gesture's start point and are used for the slop and direction
     * checks in onInterceptTouchEvent.
     */
    private float downY;
    private float downX;
    private float lastDownX;
    /**
     * Previous touch point; onTouchEvent measures each move's delta from it.
     */
    private float lastTouchY;
    /**
     * When 0 or more, this replaces the inner view's top as the line used by
     * isEventBelowContentTop; -1 turns it off.
     */
    private int scrollThresholdY = -1;
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Projects where the fling would carry the panel by subtracting velocity times 0.14 s
            // (400/2/1000*0.7) from the current scroll. Example: scrollY -300 and velocityY 1000
            // px/s give -300 - 140 = -440.
            int distance = getScrollY() - (int) (velocityY * 400 / 2 / 1000 * 0.7f);
            settleToOffset(distance);
            return true;
        }
    };
    /**
     * The scroller and detector are built in field initializers, which run after the LinearLayout
     * constructor, so getContext() is already set.
     */
    private Scroller scroller = new Scroller(getContext());
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    private OnScrollChangedListener scrollListener;
    private ScrollView scrollView;
    private AbsListView listView;
    private RecyclerView recyclerView;
    /**
     * Cleared for the rest of a gesture once a mostly horizontal drag is seen; reset on each
     * ACTION_DOWN.
     */
    private boolean pointerInterceptAllowed = true;
    /**
     * When true, the MIDDLE and SECOND_LEVEL_MIDDLE states leave a downward drag to the child if
     * it starts below the inner content's top.
     */
    private boolean interceptAtTop;

    public ProfileScrollMiddleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(context, attrs);
    }

    public ProfileScrollMiddleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs);
    }

    /**
     * Reads the first ScrollDownLayout attribute as maxOffset in pixels and keeps the current 0
     * when it is absent; unlike setMaxOffset, this leaves the padding alone.
     */
    private void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollDownLayout, 0, 0);
        maxOffset = array.getDimensionPixelOffset(0, maxOffset);
        array.recycle();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, whether from a drag or from an animation, passes through here, so progress
        // reporting and stop detection live in one place.
        super.scrollTo(x, y);
        //offset: 0 ~ 1
        dispatchScrollProgress((float) (-y - minOffset) / (float) (maxOffset - minOffset));
        // A stop is recorded only when both the scroller's target and the current position equal
        // it. The innerStatus check makes each arrival notify just once, and forceFinished stops
        // any leftover animation.
        if (scroller.getFinalY() == (-minOffset) && y == -minOffset) {
            if (innerStatus != InnerStatus.CLOSED) {
                innerStatus = InnerStatus.CLOSED;
                settledStatus = InnerStatus.CLOSED;
                scroller.forceFinished(true);
                dispatchStatusChanged(Status.CLOSED);
            }
        } else if (scroller.getFinalY() == (-maxOffset) && y == -maxOffset) {
            if (innerStatus != InnerStatus.OPENED) {
                innerStatus = InnerStatus.OPENED;
                settledStatus = InnerStatus.OPENED;
                scroller.forceFinished(true);
                dispatchStatusChanged(Status.OPENED);
            }
        } else if (scroller.getFinalY() == y && y == (-middleOffset)) {
            if (innerStatus != InnerStatus.MIDDLE) {
                innerStatus = InnerStatus.MIDDLE;
                settledStatus = InnerStatus.MIDDLE;
                scroller.forceFinished(true);
                dispatchStatusChanged(Status.MIDDLE);
            }
        } else if (scroller.getFinalY() == y && y == (-secondLevelMiddleOffset)) {
            if (innerStatus != InnerStatus.SECOND_LEVEL_MIDDLE) {
                innerStatus = InnerStatus.SECOND_LEVEL_MIDDLE;
                settledStatus = InnerStatus.SECOND_LEVEL_MIDDLE;
                scroller.forceFinished(true);
                dispatchStatusChanged(Status.SECOND_LEVEL_MIDDLE);
            }
        }
    }

    private void dispatchStatusChanged(Status status) {
        if (scrollListener != null) scrollListener.onStatusChanged(status);
    }

    private void dispatchScrollProgress(float progress) {
        if (scrollListener != null) scrollListener.onScrollProgress(progress);
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. Each pass advances the scroller, applies its Y
        // through scrollTo and invalidates to request the next frame until the animation ends.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            scroller.abortAnimation();
        }
    }

    private boolean isEventBelowContentTop(MotionEvent event) {
        // True when the touch Y lies below the threshold line. Without a threshold, the top of the
        // first inner view found is used, checked in the order list, recycler, scroll view; with
        // none of them, the result is false.
        if (scrollThresholdY >= 0) {
            if (event.getY() > scrollThresholdY) {
                return true;
            } else {
                return false;
            }
        }
        if (listView != null) {
            if (event.getY() > listView.getTop()) {
                return true;
            } else {
                return false;
            }
        } else if (recyclerView != null) {
            if (event.getY() > recyclerView.getTop()) {
                return true;
            } else {
                return false;
            }
        } else if (scrollView != null) {
            if (event.getY() > scrollView.getTop()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no max offset there is nothing to drag, so the default LinearLayout interception is
        // used.
        if (maxOffset == 0) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastDownX = event.getX();
                lastTouchY = event.getY();
                downX = lastDownX;
                downY = lastTouchY;
                pointerInterceptAllowed = true;
                // Down is never intercepted, so children receive the whole gesture unless a later
                // move is taken.
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Intercepting the release while MOVING routes it to onTouchEvent, which settles
                // the panel.
                if (innerStatus == InnerStatus.MOVING) {
                    Log.e("onInterceptTouchEvent", "currentInnerStatus == InnerStatus.MOVING");
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves with more than one pointer fall through to the final return false.
                if (event.getPointerCount() == 1) {
                    if (!pointerInterceptAllowed) {
                        Log.e("onInterceptTouchEvent", "isAllowPointerIntercepted");
                        return false;
                    }

                    // A touch above the panel's current top edge, which sits -getScrollY() px
                    // down, is left to the children.
                    if (event.getY() < -getScrollY()) {
                        Log.e("onInterceptTouchEvent", "event.getY() < -getScrollY()");
                        return false;
                    }

                    int yOffset = (int) (event.getY() - downY);
                    int xOffset = (int) (event.getX() - downX);

                    // Under 10 px of vertical travel nothing is decided yet; both branches return
                    // false.
                    if (Math.abs(yOffset) < 10) {
                        Log.e("onInterceptTouchEvent", "Math.abs(deltaY) < MOTION_DISTANCE_SLOP");
                        if (Math.abs(xOffset) > Math.abs(yOffset)) {
                            return false;
                        }
                        return false;
                    }
                    // A mostly horizontal drag gives the gesture to the children until the next
                    // down.
                    if (Math.abs(yOffset) < Math.abs(xOffset) && allowHorizontalScroll) {
                        pointerInterceptAllowed = false;
                        return false;
                    }

                    // When closed, only downward drags of at least 10 px are taken, and only if
                    // the inner content is already at its top, so the panel moves instead of the
                    // list.
                    if (innerStatus == InnerStatus.CLOSED) {
                        if (yOffset < 0 || !isContentAtTop()) {
                            return false;
                        }
                        return true;
                    } else if (innerStatus == InnerStatus.SECOND_LEVEL_MIDDLE) {
                        if (isEventBelowContentTop(event)) {
                            if (interceptAtTop && yOffset > 0) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    } else if (innerStatus == InnerStatus.MIDDLE) {
                        if (isEventBelowContentTop(event)) {
                            if (interceptAtTop && yOffset > 0) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    } else if (innerStatus == InnerStatus.OPENED && yOffset > 0) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxOffset == 0) {
            return super.onTouchEvent(event);
        }

        // Ignores multi-touch and any touch while an animation runs (SCROLLING).
        if (event.getPointerCount() > 1 || innerStatus == InnerStatus.SCROLLING) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The detector must see the whole sequence for onFling to fire on release.
                gestureDetector.onTouchEvent(event);
                lastTouchY = event.getY();
                // Returning true on down is what makes the following moves arrive here.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The detector is fed first because a fling on release calls settleToOffset and
                // leaves innerStatus at SCROLLING or at a stop; the MOVING check below then skips
                // a second settle.
                gestureDetector.onTouchEvent(event);
                if (innerStatus == InnerStatus.MOVING) {
                    settleToOffset(getScrollY());
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                    // 每次事件的移动量限制在30像素以内
                    int yOffset = (int) (event.getY() - lastTouchY);
                    int sign = (int) Math.signum(yOffset);
                    // Example: a 45 px jump becomes 30, while -12 stays -12.
                    yOffset = Math.min(Math.abs(yOffset), 30) * sign;

                    if (yOffset == 0) {
                        return false;
                    }

                    // Positive finger motion lowers scrollY and moves the panel toward -maxOffset.
                    int scrollToY = getScrollY() - yOffset;

                    // An upward drag at the closed end, or a downward one at the opened end, is
                    // refused. lastTouchY is not updated in that case, so the next delta is
                    // measured from the last point that moved the panel.
                    if ((yOffset < 0) && (getScrollY() >= -minOffset)) {
                        return false;
                    } else if ((yOffset > 0) && (getScrollY() <= -maxOffset)) {
                        return false;
                    }

                    innerStatus = InnerStatus.MOVING;

                    // Clamps the target into [-maxOffset, -minOffset].
                    if (scrollToY >= -minOffset) {
                        scrollTo(0, -minOffset);
                    } else if (scrollToY <= -maxOffset) {
                        scrollTo(0, -maxOffset);
                    } else {
                        scrollTo(0, scrollToY);
                    }

                    lastTouchY = event.getY();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据稳定状态和目标位置决定滚动到哪个状态
     */
    private void settleToOffset(int distance) {
        // From closed, a negative target goes to second-level middle if it lies past the midpoint
        // between that stop and opened, and otherwise to middle. Example: secondLevel 200 and max
        // 600 give a midpoint of -400, so -300 picks second-level middle and -500 picks middle.
        if (settledStatus == InnerStatus.CLOSED) {
            if (distance < 0) {
                if (distance > (-secondLevelMiddleOffset + -maxOffset) / 2) {
                    moveToSecondLevelMiddle();
                } else {
                    moveToMiddle();//去初始态
                }
            } else {
                close();//去最下
            }
        } else if (settledStatus == InnerStatus.SECOND_LEVEL_MIDDLE) {
            // A target exactly at the stop stays there; past it toward opened moves on to middle,
            // and toward closed goes to closed.
            if (distance < -secondLevelMiddleOffset) {
                moveToMiddle();
            } else if (distance > -secondLevelMiddleOffset) {
                close();
            } else {
                moveToSecondLevelMiddle();
            }
        } else if (settledStatus == InnerStatus.MIDDLE) {
            // From middle, a target above the stop opens the panel and one below drops it to
            // second-level middle.
            if (distance < -middleOffset) {
                open();//去最顶部
            } else if (distance > -middleOffset) {
                moveToSecondLevelMiddle();
            } else {
                moveToMiddle();
            }
        } else if (settledStatus == InnerStatus.OPENED) {
            // From opened, any target short of fully open drops back. Past the midpoint of the
            // middle and closed positions it goes to second-level middle, otherwise to middle;
            // with middle 400 and min 0, a target of -100 picks second-level middle.
            if (distance > -maxOffset) {
                if (distance > (-middleOffset + -minOffset) / 2) {
                    moveToSecondLevelMiddle();
                } else {
                    moveToMiddle();
                }
            } else {
                open();
            }
        }
    }

    public void open() {
        if (innerStatus != InnerStatus.OPENED) {
            // dy brings scrollY to -maxOffset: scrollY -200 with maxOffset 600 gives dy -400. A dy
            // of 0 sets the status at once; otherwise SCROLLING blocks touch until scrollTo sees
            // the stop.
            int dy = -getScrollY() - maxOffset;
            if (dy == 0) {
                innerStatus = InnerStatus.OPENED;
                settledStatus = InnerStatus.OPENED;
                dispatchStatusChanged(Status.OPENED);
            } else {
                innerStatus = InnerStatus.SCROLLING;
                int duration = computeScrollDuration(dy, maxOffset - minOffset);
                scroller.startScroll(0, getScrollY(), 0, dy, duration);
                invalidate();
            }
        }
    }

    public void close() {
        if (innerStatus != InnerStatus.CLOSED) {
            // Follows the same pattern as open, with -minOffset as the target.
            int dy = -getScrollY() - minOffset;
            if (dy == 0) {
                innerStatus = InnerStatus.CLOSED;
                settledStatus = InnerStatus.CLOSED;
                dispatchStatusChanged(Status.CLOSED);
            } else {
                innerStatus = InnerStatus.SCROLLING;
                int duration = computeScrollDuration(dy, maxOffset - minOffset);
                scroller.startScroll(0, getScrollY(), 0, dy, duration);
                invalidate();
            }
        }
    }

    public void moveToMiddle() {
        if (innerStatus != InnerStatus.MIDDLE) {
            int dy = -getScrollY() - middleOffset;
            if (dy == 0) {
                innerStatus = InnerStatus.MIDDLE;
                settledStatus = InnerStatus.MIDDLE;
                dispatchStatusChanged(Status.MIDDLE);
            } else {
                innerStatus = InnerStatus.SCROLLING;
                int duration;
                // The duration is scaled by the span on the side the panel comes from: dy > 0
                // means it starts between opened and middle.
                if (dy > 0) {
                    duration = computeScrollDuration(dy, maxOffset - middleOffset);
                } else {
                    duration = computeScrollDuration(dy, middleOffset - minOffset);
                }
                scroller.startScroll(0, getScrollY(), 0, dy, duration);
                invalidate();
            }
        }
    }

    public void moveToSecondLevelMiddle() {
        if (innerStatus != InnerStatus.SECOND_LEVEL_MIDDLE) {
            int dy = -getScrollY() - secondLevelMiddleOffset;
            if (dy == 0) {
                innerStatus = InnerStatus.SECOND_LEVEL_MIDDLE;
                settledStatus = InnerStatus.SECOND_LEVEL_MIDDLE;
                dispatchStatusChanged(Status.SECOND_LEVEL_MIDDLE);
            } else {
                innerStatus = InnerStatus.SCROLLING;
                int duration;
                // Uses the same side-based scaling as moveToMiddle.
                if (dy > 0) {
                    duration = computeScrollDuration(dy, maxOffset - secondLevelMiddleOffset);
                } else {
                    duration = computeScrollDuration(dy, secondLevelMiddleOffset - minOffset);

                }
                scroller.startScroll(0, getScrollY(), 0, dy, duration);
                invalidate();
            }
        }
    }

    private int computeScrollDuration(int dy, int maxDistance) {
        // duration grows with the share of the full distance to travel, plus a base of 100ms
        return Math.abs(300 * dy / maxDistance) + 100;
    }

    public void setSecondLevelMiddleOffset(int offset) {
        // Also marks the panel as resting at the second-level stop without scrolling there.
        this.secondLevelMiddleOffset = offset;
        settledStatus = InnerStatus.SECOND_LEVEL_MIDDLE;
        innerStatus = InnerStatus.SECOND_LEVEL_MIDDLE;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public int getMinOffset() {
        return minOffset;
    }

    public void setMiddleOffset(int offset) {
        this.middleOffset = offset;
    }

    public int getMiddelOffset() {
        return middleOffset;
    }

    public void setMaxOffset(int offset) {
        this.maxOffset = offset;
        // Shifts the top padding up by offset; each call subtracts again from the current padding.
        setPadding(getPaddingLeft(), getPaddingTop() - offset, getPaddingRight(), getPaddingBottom());
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public Status getCurrentStatus() {
        Status status;
        // MOVING and SCROLLING fall to the default branch and are reported as OPENED.
        switch (innerStatus) {
            case CLOSED:
                status = Status.CLOSED;
                break;
            case OPENED:
                status = Status.OPENED;
                break;
            case MIDDLE:
                status = Status.MIDDLE;
                break;
            case SECOND_LEVEL_MIDDLE:
                status = Status.SECOND_LEVEL_MIDDLE;
                break;
            default:
                status = Status.OPENED;
                break;
        }
        return status;
    }

    private boolean isContentAtTop() {
        // Checks the first inner view found. A list with no children counts as at top; otherwise
        // item 0 must be first and flush with the top padding. A recycler also needs a
        // LinearLayoutManager, a scroll view needs scrollY 0, and with no inner view the result is
        // true.
        if (listView != null) {
            if (listView.getChildCount() == 0) {
                return true;
            } else {
                return listView.getFirstVisiblePosition() == 0 &&
                        listView.getChildAt(0).getTop() == listView.getPaddingTop();
            }
        } else if (recyclerView != null) {
            if (recyclerView.getChildCount() == 0) {
                return true;
            } else {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0 &&
                        recyclerView.getChildAt(0).getTop() == recyclerView.getPaddingTop()) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (scrollView != null) {
            return scrollView.getScrollY() == 0;
        }
        return true;
    }

    /**
     * Adds MOVING for a finger drag and SCROLLING for a Scroller animation to the public stops.
     */
    enum InnerStatus {
        OPENED, CLOSED, MIDDLE, SECOND_LEVEL_MIDDLE, MOVING, SCROLLING
    }

    public enum Status {
        OPENED, CLOSED, MIDDLE, SECOND_LEVEL_MIDDLE
    }

    public interface OnScrollChangedListener {
        void onStatusChanged(Status status);
        /**
         * Progress runs from 0 at closed to 1 at opened and is sent on every scrollTo.
         */
        void onScrollProgress(float progress);
    }
}

/*
 * Vertical LinearLayout that slides its content down by scrolling to negative Y and rests in one
 * of three positions: closed at -minOffset, middle at -middleOffset and opened at -maxOffset.
 * Touch dragging moves it directly, clamped between the closed and opened positions. On release or
 * fling, notifyStatusSettle picks a resting position and open, close or moveToMiddle animate there
 * through a Scroller driven by computeScroll. scrollTo reports progress on every change and fires
 * a status callback once the animation lands on a resting position. innerStatus is the live state,
 * and targetStatus is the last resting state, which settling decisions are measured from.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.lorrarex.gaia.R;

/**
 * 滚动到中间，打开,关闭这三个状态.
 */
@SuppressWarnings("unused")
public class ScrollMiddleLayout extends LinearLayout {

    /**
     * Only one bound content view is consulted, in the order list, recycler, scroll view, by
     * isContentAtTop and isTouchInContent.
     */
    private AbsListView absListView;
    private RecyclerView recyclerView;
    //不是内部有其他滚动view，而就是一个简单的scrollview
    private ScrollView scrollView;

    /**
     * 关闭时，向上偏移的距离
     */
    private int minOffset;
    /**
     * 中间状态是，向上偏移的距离
     */
    private int middleOffset;

    /**
     * 打开时，向上偏移的距离
     */
    private int maxOffset;
    /**
     * When true, a downward drag that starts on the content in the middle state is left to the
     * content instead of being intercepted.
     */
    private boolean interceptWhenMiddle;

    /**
     * 布局在各状态间自动滚动时使用
     */
    private Scroller scroller;
    private GestureDetector gestureDetector;

    /**
     * touchDown* track the last processed touch in onTouchEvent; interceptDown* keep the
     * ACTION_DOWN point so intercept checks measure the total drag.
     */
    private float touchDownX, touchDownY, interceptDownX, interceptDownY;
    /**
     * A negative value disables this limit; when zero or above, it replaces the content-top check
     * in isTouchInContent with a raw y comparison.
     */
    private int touchTopLimit = -1;
    /**
     * 是否允许水平拖动
     */
    private boolean allowHorizontalScroll = true;
    /**
     * 水平移动的check，是一个临时变量.记录当前按下状态，是否需要检测是水平移动还是竖直移动
     */
    private boolean horizontalCheckPending = true;
    /**
     * 是否允许滚动
     */
    private boolean scrollEnabled = true;

    /**
     * MOVING means a finger drag is in progress, and SCROLLING means a Scroller animation is
     * running; both block new gestures until a resting state is reached.
     */
    private InnerStatus innerStatus = InnerStatus.MIDDLE;
    private InnerStatus targetStatus = InnerStatus.MIDDLE;

    private OnScrollChangedListener scrollListener;

    /**
     * Projects the fling onto a position and settles from there: velocity 2000 px/s downward gives
     * 400 * 2000 / 2 / 1000 * 0.7 = 280, so scrollY -300 settles as if at -580.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            notifyStatusSettle(getScrollY() - (int) (400.0f * velocityY / 2 / 1000 * 0.7f));
            return true;
        }
    };

    /**
     * Unlike the other constructors, this one reads no attributes, so maxOffset stays 0 until
     * setMaxOffset is called.
     */
    public ScrollMiddleLayout(Context context) {
        super(context);
    }

    public ScrollMiddleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScrollMiddleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only index 0 of the ScrollDownLayout styleable is read, as the opened offset; the
        // default is the current maxOffset, which is still 0 here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollDownLayout,
                0, 0);
        maxOffset = ta.getDimensionPixelOffset(0,
                maxOffset);
        ta.recycle();
    }

    {
        // Instance initializer: it runs after the super constructor call in every constructor, so
        // getContext() is already available.
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        int offset = -y;

        // Progress is 0 when closed and 1 when opened; with minOffset 0 and maxOffset 1000, y =
        // -250 gives 0.25.
        float rate = ((float) (offset - minOffset) / ((float) (maxOffset - minOffset)));
        notifyScrollProgress(rate);

        // A status is declared only when both the scroller's final Y and the new y equal the same
        // resting position, so in-between frames report progress alone; forceFinished stops any
        // remaining animation.
        if (scroller.getFinalY() == -minOffset && y == -minOffset) {
            if (innerStatus != InnerStatus.CLOSED) {
                targetStatus = innerStatus = InnerStatus.CLOSED;
                scroller.forceFinished(true);
                notifyStatus(Status.CLOSED);
            }
        } else if (scroller.getFinalY() == -maxOffset && y == -maxOffset) {
            if (innerStatus != InnerStatus.OPENED) {
                targetStatus = innerStatus = InnerStatus.OPENED;
                scroller.forceFinished(true);
                notifyStatus(Status.OPENED);
            }
        } else if (scroller.getFinalY() == y && y == -middleOffset) {
            if (innerStatus != InnerStatus.MIDDLE) {
                targetStatus = innerStatus = InnerStatus.MIDDLE;
                scroller.forceFinished(true);
                notifyStatus(Status.MIDDLE);
            }
        }
    }

    private void notifyStatus(Status status) {
        if (null != scrollListener) {
            scrollListener.onStatusChanged(status);
        }
    }

    private void notifyScrollProgress(float rate) {
        if (null != scrollListener) {
            scrollListener.onScrollProgress(rate);
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            scroller.abortAnimation();
        }
    }

    /**
     * 设置是否允许整个布局滚动
     */
    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (innerStatus != InnerStatus.SCROLLING && scrollEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    interceptDownX = touchDownX;
                    interceptDownY = touchDownY;
                    // 开始触摸时，可以进行水平移动检测
                    horizontalCheckPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 只处理单手指操作
                    if (ev.getPointerCount() == 1 && horizontalCheckPending) {
                        // 触摸点在布局内容上方时不处理
                        if (ev.getY() < -getScrollY()) {
                            break;
                        }
                        int offsetY = (int) (ev.getY() - interceptDownY);
                        int offsetX = (int) (ev.getX() - interceptDownX);
                        //表示方向的移动距离不足阀值，此处返回false
                        if (Math.abs(offsetY) < 10) {
                            break;
                        }
                        // 横向移动值大于竖向移动值,并且允许横向移动
                        if (Math.abs(offsetY) < Math.abs(offsetX) && allowHorizontalScroll) {
                            horizontalCheckPending = false;
                            break;
                        }
                        if (innerStatus == InnerStatus.CLOSED) {
                            // 向下拖动且内容已在顶部时拦截
                            intercept = offsetY >= 0 && isContentAtTop();
                        } else if (innerStatus == InnerStatus.MIDDLE) {
                            // 触摸在内容中、允许中间状态交给内容且向下拖动时不拦截
                            intercept = !(isTouchInContent(ev) && interceptWhenMiddle && offsetY > 0);
                        } else if (innerStatus == InnerStatus.OPENED) {
                            // When fully open, only upward or zero drags are taken; downward drags
                            // go to the content.
                            intercept = offsetY <= 0;
                        } else {
                            // Reached while MOVING, so a drag already in progress keeps being
                            // intercepted.
                            intercept = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (innerStatus == InnerStatus.MOVING) {
                        intercept = true;
                    }
                    break;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean consume = false;
        //只处理单手指的移动
        if (e.getPointerCount() <= 1 && innerStatus != InnerStatus.SCROLLING && scrollEnabled) {
            float eventY = e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    gestureDetector.onTouchEvent(e);
                    touchDownY = eventY;
                    consume = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //只处理单手指的移动
                    if (e.getPointerCount() == 1) {
                        gestureDetector.onTouchEvent(e);
                        int offsetY = (int) (eventY - touchDownY);

                        int dragDirection = (int) Math.signum(offsetY);
                        // The step is capped at 30 px per event, keeping its sign: a 45 px jump
                        // downward moves only 30 px, and the rest is not carried over.
                        offsetY = Math.min(Math.abs(offsetY), 30) * dragDirection;
                        if (offsetY != 0) {
                            int scrollY = getScrollY();
                            int expectedScrollY = scrollY - offsetY;

                            // 向上拖动到关闭状态时禁止滑动
                            if (offsetY < 0 && getScrollY() >= -minOffset) {
                                break;
                            }
                            // 向下拖动到最大偏移时禁止滑动
                            if (offsetY > 0 && getScrollY() <= -maxOffset) {
                                break;
                            }
                            innerStatus = InnerStatus.MOVING;
                            // The target is clamped to the range [-maxOffset, -minOffset], so a
                            // drag can overshoot neither end.
                            if (expectedScrollY >= -minOffset) {
                                scrollTo(0, -minOffset);
                            } else if (expectedScrollY <= -maxOffset) {
                                scrollTo(0, -maxOffset);
                            } else {
                                scrollTo(0, scrollY - offsetY);
                            }
                            // Resets the reference point so that the next move measures only the
                            // new distance.
                            touchDownY = eventY;
                            consume = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // If this release is detected as a fling, onFling settles first and leaves
                    // innerStatus no longer MOVING, so the check below does not settle a second
                    // time.
                    gestureDetector.onTouchEvent(e);
                    if (innerStatus == InnerStatus.MOVING) {
                        notifyStatusSettle(getScrollY());
                        consume = true;
                    }
                    break;
            }
        }
        return consume;
    }

    /**
     * Chooses a resting position from the last resting state and the given scrollY. From closed,
     * any pull down goes to middle, or to open once past halfway between middle and open (middle
     * 300 and max 1000 give -650: -400 goes to middle, -700 opens). From middle, any offset picks
     * its direction. From opened, anything short of fully open closes past halfway between middle
     * and closed (middle 300 and min 0 give -150), and otherwise goes to middle.
     */
    private void notifyStatusSettle(int scrollY) {
        if (targetStatus == InnerStatus.CLOSED) {//如果目标是关闭，则判断
            if (scrollY < 0) {
                if (scrollY > (-middleOffset + -maxOffset) / 2) {
                    moveToMiddle();
                } else {
                    open();
                }
            } else {
                close();
            }
        } else if (targetStatus == InnerStatus.MIDDLE) {
            if (scrollY < -middleOffset) {
                open();
            } else if (scrollY > -middleOffset) {
                close();
            } else {
                moveToMiddle();
            }
        } else if (targetStatus == InnerStatus.OPENED) {
            if (scrollY > -maxOffset) {
                if (scrollY > (-middleOffset + -minOffset) / 2) {
                    close();
                } else {
                    moveToMiddle();
                }
            } else {
                open();
            }
        }
    }

    public void open() {
        // If already opened, nothing happens. If the layout is already at the position, the state
        // is set directly and the listener told; otherwise the animation starts and scrollTo
        // reports OPENED on arrival.
        if (innerStatus == InnerStatus.OPENED) {
            return;
        }
        // dy is the scroll change that lands exactly on -maxOffset, because getScrollY() + dy =
        // -maxOffset.
        int dy = -getScrollY() - maxOffset;
        if (dy == 0) {
            targetStatus = innerStatus = InnerStatus.OPENED;
            notifyStatus(Status.OPENED);
        } else {
            innerStatus = InnerStatus.SCROLLING;
            int duration = computeDuration(dy, maxOffset - minOffset);
            scroller.startScroll(0, getScrollY(), 0, dy, duration);
            invalidate();
        }
    }

    /**
     * Same pattern as open, targeting -minOffset, and also timed against the full closed-to-opened
     * span.
     */
    public void close() {
        if (innerStatus == InnerStatus.CLOSED) {
            return;
        }
        int dy = -getScrollY() - minOffset;
        if (dy == 0) {
            targetStatus = innerStatus = InnerStatus.CLOSED;
            notifyStatus(Status.CLOSED);
        } else {
            innerStatus = InnerStatus.SCROLLING;
            int duration = computeDuration(dy, maxOffset - minOffset);
            scroller.startScroll(0, getScrollY(), 0, dy, duration);
            invalidate();
        }
    }

    /**
     * Same pattern, targeting -middleOffset.
     */
    public void moveToMiddle() {
        if (innerStatus == InnerStatus.MIDDLE) {
            return;
        }
        int dy = -getScrollY() - middleOffset;
        if (dy == 0) {
            targetStatus = innerStatus = InnerStatus.MIDDLE;
            notifyStatus(Status.MIDDLE);
        } else {
            innerStatus = InnerStatus.SCROLLING;
            // dy > 0 means the layout currently sits beyond middle toward opened, so the duration
            // is timed against the middle-to-opened span, and otherwise against the
            // closed-to-middle span.
            int duration = dy > 0 ? computeDuration(dy, maxOffset - middleOffset) : computeDuration(dy, middleOffset - minOffset);
            scroller.startScroll(0, getScrollY(), 0, dy, duration);
            invalidate();
        }
    }

    /**
     * Scales linearly from 100 ms, plus up to 300 ms for a full span, e.g. 350 px over a 700 px
     * span gives 150 + 100 = 250 ms; integer division requires height to be nonzero.
     */
    private int computeDuration(int durtionY, int height) {
        return Math.abs(durtionY * 300 / height) + 100;
    }

    /**
     * Jumps to the position with no animation, updating state after scrollTo; the listener gets
     * progress, but a status callback fires only if the scroller's last final Y already equals
     * this position.
     */
    public void snapToMiddle() {
        scrollTo(0, -middleOffset);
        targetStatus = innerStatus = InnerStatus.MIDDLE;
    }

    public void snapToOpened() {
        scrollTo(0, -maxOffset);
        targetStatus = innerStatus = InnerStatus.OPENED;
    }

    public void setMinOffset(int offset) {
        this.minOffset = offset;
    }

    public int getMinOffset() {
        return minOffset;
    }

    public void setMiddleOffset(int middleOffset) {
        this.middleOffset = middleOffset;
    }

    public int getMiddelOffset() {
        return this.middleOffset;
    }

    public void setMaxOffset(int offset) {
        // Reducing top padding by the offset pulls the content up by the same amount the opened
        // scroll pushes it down; each call subtracts again from the current padding.
        this.maxOffset = offset;
        setPadding(getPaddingLeft(), getPaddingTop() - offset, getPaddingRight(), getPaddingBottom());
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        this.allowHorizontalScroll = allow;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public Status getCurrentStatus() {
        // MOVING and SCROLLING have no public equivalent and fall through to OPENED.
        switch (innerStatus) {
            case CLOSED:
                return Status.CLOSED;
            case OPENED:
                return Status.OPENED;
            case MIDDLE:
                return Status.MIDDLE;
        }
        return Status.OPENED;
    }

    public enum Status {
        OPENED, CLOSED, MIDDLE
    }

    enum InnerStatus {
        OPENED, CLOSED, MIDDLE, MOVING, SCROLLING
    }

    public interface OnScrollChangedListener {
        void onStatusChanged(Status status);

        void onScrollProgress(float progress);
    }

    /**
     * 内容为空或已滚动到顶部时返回true
     */
    private boolean isContentAtTop() {
        // Empty counts as at the top; otherwise the first visible position must be 0 and its top
        // child must sit exactly at the top padding.
        if (absListView != null) {
            return absListView.getChildCount() == 0
                    || !(absListView.getFirstVisiblePosition() != 0 || absListView.getChildAt(0).getTop() != absListView
                    .getPaddingTop());

        } else if (recyclerView != null) {
            // A RecyclerView whose layout manager is not a LinearLayoutManager counts as at the
            // top only when it has no children.
            return recyclerView.getChildCount() == 0
                    || (recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0
                    && recyclerView.getChildAt(0).getTop() == recyclerView.getPaddingTop());
        } else if (scrollView != null) {
            return scrollView.getScrollY() == 0;
        }
        // With no bound content view, downward drags in the closed state are always allowed to be
        // intercepted.
        return true;
    }

    public void bindRecyclerView(RecyclerView recyclerView, boolean interceptWhenMiddle) {
        this.recyclerView = recyclerView;
        this.interceptWhenMiddle = interceptWhenMiddle;
    }

    private boolean isTouchInContent(MotionEvent ev) {
        // Adding getScrollY() converts the touch into content coordinates: with scrollY -300, a
        // touch at y 400 is compared as 100 against the content view's top.
        if (touchTopLimit >= 0) {
            return ev.getY() > touchTopLimit;
        }
        if (absListView != null) {
            return ev.getY() + getScrollY() > absListView.getTop();
        } else if (recyclerView != null) {
            return ev.getY() + getScrollY() > recyclerView.getTop();
        } else if (scrollView != null) {
            return ev.getY() + getScrollY() > scrollView.getTop();
        }
        return false;
    }

}

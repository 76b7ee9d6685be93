/*
 * A ViewPager whose swiping can be switched off. While the flag is false, touch handling and
 * interception both return false, so the pager does not swipe and does not take touches from its
 * children.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DoraemonViewPager extends ViewPager {

	private boolean scanScroll = true;// 默认是可以滚动的

	public DoraemonViewPager(Context context) {
		super(context);
	}

	public DoraemonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Can be changed at any time, and the next touch event reads the new value.
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.scanScroll = isCanScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scanScroll ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scanScroll ? super.onInterceptTouchEvent(event) : false;
	}

}

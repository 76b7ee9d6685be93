/*
 * ScrollView that reports every scroll position change to one optional listener, after the base
 * class has handled it. setScrollViewListener replaces the listener, and null stops the reporting.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorrarex.gaia.listener.ScrollViewListener;

public class GaiaScrollView extends ScrollView {

    private ScrollViewListener scrollListener = null;

    public GaiaScrollView(Context context) {
        super(context);
    }

    public GaiaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GaiaScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    /**
     * Passes itself along with the new and old offsets, so one listener can tell several scroll
     * views apart.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

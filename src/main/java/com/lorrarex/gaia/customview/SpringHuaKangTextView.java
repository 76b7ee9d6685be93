/*
 * A text view in the shared typeface that shrinks while pressed and springs back on release. Touch
 * events set a Rebound spring's end value to 0 on press and to 1 on release or cancel, and the
 * spring's update listener clamps its value into a scale for both axes. The listener is added in
 * the constructor and on attach, and removed on detach.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrarex.gaia.util.FontsUtils;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;

public class SpringHuaKangTextView extends TextView {

    /**
     * Each view builds its own SpringSystem and spring, so presses on different views animate
     * independently.
     */
    private final Spring spring = SpringSystem.create().createSpring();
    private SimpleSpringListener springListener;

    public SpringHuaKangTextView(Context context) {
        super(context);
        setTypeface(FontsUtils.getHuaKangTypeface());

        // Tension 50 with friction 8 lets the release overshoot past 1.0, which the clamp below
        // caps.
        spring.setSpringConfig(new SpringConfig(50.0, 8.0));
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                // Example: a press drives the value toward 0.0, so the scale stops at 0.65; an
                // overshoot to 1.2 on release is drawn at 1.1.
                float scale = (float) SpringUtil.clamp(value, 0.65, 1.1);
                ViewHelper.setScaleX(SpringHuaKangTextView.this, scale);
                ViewHelper.setScaleY(SpringHuaKangTextView.this, scale);
            }
        };
        spring.addListener(springListener);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSpringTouch(v, event);
            }
        });
    }

    /**
     * Each constructor repeats the same setup, so a change to the spring or to the touch handling
     * has to be made in all three.
     */
    public SpringHuaKangTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontsUtils.getHuaKangTypeface());

        spring.setSpringConfig(new SpringConfig(50.0, 8.0));
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                float scale = (float) SpringUtil.clamp(value, 0.65, 1.1);
                ViewHelper.setScaleX(SpringHuaKangTextView.this, scale);
                ViewHelper.setScaleY(SpringHuaKangTextView.this, scale);
            }
        };
        spring.addListener(springListener);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSpringTouch(v, event);
            }
        });
    }

    public SpringHuaKangTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontsUtils.getHuaKangTypeface());

        spring.setSpringConfig(new SpringConfig(50.0, 8.0));
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                float scale = (float) SpringUtil.clamp(value, 0.65, 1.1);
                ViewHelper.setScaleX(SpringHuaKangTextView.this, scale);
                ViewHelper.setScaleY(SpringHuaKangTextView.this, scale);
            }
        };
        spring.addListener(springListener);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSpringTouch(v, event);
            }
        });
    }

    /*
    *
    * OnTouch to influent the scale of the textView
    *
    * */
    final boolean onSpringTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Other actions, such as ACTION_MOVE, leave the end value unchanged, so dragging off
            // the view stays shrunk until up or cancel.
            case MotionEvent.ACTION_DOWN:
                spring.setEndValue(0.0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                spring.setEndValue(1.0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still gets it.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener that onDetachedFromWindow removed, so a view moved back into a
        // window scales again.
        if (springListener != null) {
            spring.addListener(springListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is passed back to the spring on detach; it is attached again in
        // onAttachedToWindow.
        if (spring != null && springListener != null) spring.removeListener(springListener);
    }
}

/*
 * Makes a Fresco drawee view react to touch by scaling: pressed it shrinks, released it springs
 * back to full size. A Rebound spring owned by each instance carries the scale, the touch handler
 * moves its target, and its update listener clamps each value and sets both scale axes. All three
 * constructors, including the one taking a hierarchy, do the same wiring, and the listener follows
 * attach and detach.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;

public class SpringSimpleDraweeView extends SimpleDraweeView {

    /**
     * A separate spring system per view means each image animates on its own.
     */
    private final Spring spring =  SpringSystem.create().createSpring();
    private SimpleSpringListener springListener;

    public SpringSimpleDraweeView(Context context) {
        super(context);
        // SpringConfig(50, 8) means tension 50 and friction 8.
        spring.setSpringConfig(new SpringConfig(50, 8));
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double currentScale = spring.getCurrentValue();
                // Scale values are kept within 0.65–1.1; for example, a raw 0.2 while pressed is
                // drawn at 0.65, and 1.08 during the rebound is drawn as is.
                float value = (float) SpringUtil.clamp(currentScale, 0.65, 1.1);
                ViewHelper.setScaleX(SpringSimpleDraweeView.this, value);
                ViewHelper.setScaleY(SpringSimpleDraweeView.this, value);
            }
        };
        spring.addListener(springListener);
        setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
    }

    public SpringSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spring.setSpringConfig(new SpringConfig(50, 8));
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double currentScale = spring.getCurrentValue();
                float value = (float) SpringUtil.clamp(currentScale, 0.65, 1.1);
                ViewHelper.setScaleX(SpringSimpleDraweeView.this, value);
                ViewHelper.setScaleY(SpringSimpleDraweeView.this, value);
            }
        };
        spring.addListener(springListener);
        setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
    }

    public SpringSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        // The hierarchy goes to SimpleDraweeView as given; the spring setup after it matches the
        // other constructors.
        super(context, hierarchy);
        spring.setSpringConfig(new SpringConfig(50, 8));
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double currentScale = spring.getCurrentValue();
                float value = (float) SpringUtil.clamp(currentScale, 0.65, 1.1);
                ViewHelper.setScaleX(SpringSimpleDraweeView.this, value);
                ViewHelper.setScaleY(SpringSimpleDraweeView.this, value);
            }
        };
        spring.addListener(springListener);
        setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
    }

    /**
     * Reached only through the touch listener set in each constructor: DOWN aims the spring at 0,
     * and UP and CANCEL aim it at 1.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                spring.setEndValue(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                spring.setEndValue(1);
                break;
        }
        // Returning false keeps the touch unconsumed, so the drawee's normal touch and click
        // handling still receive it.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (spring != null && springListener != null) {
            // Restores the listener dropped by an earlier onDetachedFromWindow.
            spring.addListener(springListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spring != null && springListener != null) {
            // While detached, spring updates leave this view's scale alone.
            spring.removeListener(springListener);
        }
    }
}

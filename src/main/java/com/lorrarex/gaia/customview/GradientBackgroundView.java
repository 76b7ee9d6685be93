/*
 * Stacks full-size images and crossfades them in an endless cycle. setImages replaces any earlier
 * set with new hidden ImageViews on a gradient background. It then either starts the fade loop on
 * the first two images or shows the single image. crossFade fades one view out and the next in
 * over 3 seconds. When the fade-out ends, it chains to the next pair, wrapping from the last image
 * to the first, for as long as imageViews still holds the pair. Setting imageViews to null on
 * detach ends the chain.
 */
package com.lorrarex.gaia.customview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrarex.gaia.R;

import java.util.ArrayList;
import java.util.List;

public class GradientBackgroundView extends RelativeLayout {

    /**
     * Holds the views in stacking order. The fade listener reads this list, so replacing it or
     * setting it to null ends a running loop.
     */
    List<ImageView> imageViews;

    public GradientBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GradientBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientBackgroundView(Context context) {
        super(context);
    }

    /**
     * An empty argument does nothing and keeps the current images. Example: with images {a, b, c}
     * the fades run a to b, b to c, c to a, and repeat.
     */
    public void setImages(int... images) {
        if (images.length > 0) {
            if (imageViews != null) {
                // Old views are detached before the new ones are added, so only the current set is
                // stacked in this layout.
                removeAllViews();
                imageViews.clear();
                imageViews = null;
            }
            imageViews = new ArrayList<>();
            setBackgroundResource(R.drawable.gradient_white_line);
            for (int i = 0; i < images.length; i++) {
                ImageView bgImg = new ImageView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                bgImg.setLayoutParams(layoutParams);
                bgImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                bgImg.setImageResource(images[i]);
                // Every image starts hidden. crossFade or the single-image branch below makes the
                // needed ones visible.
                bgImg.setVisibility(View.INVISIBLE);

                imageViews.add(bgImg);
                addView(bgImg);
            }
            if (imageViews.size() > 1) {
                crossFade(imageViews.get(0), imageViews.get(1));
            } else {
                imageViews.get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    private void crossFade(final ImageView fromView, final ImageView toView) {
        fromView.setVisibility(View.VISIBLE);
        toView.setVisibility(View.VISIBLE);
        // The fade-out and fade-in run at the same time with the same 3000 ms duration, so one
        // view's alpha falls while the other's rises.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fromView, "alpha", new float[]{1f, 0f});
        fadeOut.setDuration(3000);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fromView != null) {
                    // Hiding the faded view leaves toView as the only visible image until the next
                    // crossFade.
                    fromView.setVisibility(View.INVISIBLE);
                }
                // The loop stops if the list is gone, holds a single image or no longer holds
                // this pair, as after a second setImages.
                if (imageViews != null && imageViews.size() > 1 && imageViews.contains(toView)) {
                    int index = imageViews.indexOf(toView);
                    ImageView target;
                    // Example: with 3 images and toView at index 2, index equals size - 1, so the
                    // target wraps to index 0.
                    if (index < imageViews.size() - 1) {
                        target = imageViews.get(index + 1);
                    } else {
                        target = imageViews.get(0);
                    }
                    crossFade(toView, target);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOut.start();
        // The fade-in has no listener, so only the fade-out's end drives the chain.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(toView, "alpha", new float[]{0f, 1f});
        fadeIn.setDuration(3000);
        fadeIn.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop at its next step, so the closed screen is not kept animating.
        imageViews = null;
    }
}

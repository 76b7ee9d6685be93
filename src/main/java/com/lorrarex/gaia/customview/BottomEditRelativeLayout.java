/*
 * Infers soft-keyboard visibility from how this layout's bottom edge moves between layout passes,
 * and reports SHOW or HIDE to one registered listener. A pass with unchanged bounds records the
 * bottom as the baseline. A later pass with changed bounds is compared against that baseline and
 * does not update it.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BottomEditRelativeLayout extends RelativeLayout {

  private int lastBottom = Integer.MAX_VALUE;
  private OnInputMethodStateChangeListener inputMethodListener;

  public BottomEditRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BottomEditRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    if (!changed) {
      lastBottom = b;
    } else if (changed) {
      // Integer.MAX_VALUE means no baseline has been recorded yet, so changed passes before the
      // first unchanged pass report nothing.
      if (inputMethodListener != null && lastBottom != Integer.MAX_VALUE) {
        if (b < lastBottom) {
          int motionHeight = lastBottom - b;

          // SHOW needs the shrink to exceed a quarter of the new bottom. With a baseline of 1600
          // and a new bottom of 900, 700 > 225 fires SHOW; a small shrink fires nothing.
          if (motionHeight > b / 4) {
            // input method appeared
            inputMethodListener.onInputMethodStateChanged(InputMethodState.SHOW);
          }
        } else {
          // Any changed pass whose bottom is equal to or below the baseline in position reports
          // HIDE, even if no SHOW came before it.
          inputMethodListener.onInputMethodStateChanged(InputMethodState.HIDE);
        }
      }
    }
  }

  public void setOnInputMethodStateChangeListener(OnInputMethodStateChangeListener listener) {
    inputMethodListener = listener;
  }

  public interface OnInputMethodStateChangeListener {

    void onInputMethodStateChanged(InputMethodState state);
  }

  public static enum InputMethodState {
    SHOW, HIDE
  }
}

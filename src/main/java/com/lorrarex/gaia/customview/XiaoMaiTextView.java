/*
 * Text view that applies the FontsUtils.getXiaoMaiTypeface typeface in each of its three
 * constructors, so instances inflated from XML and instances built in code both use that font.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrarex.gaia.util.FontsUtils;

public class XiaoMaiTextView extends TextView {

  public XiaoMaiTextView(Context context) {
    super(context);
    setTypeface(FontsUtils.getXiaoMaiTypeface());
  }

  public XiaoMaiTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(FontsUtils.getXiaoMaiTypeface());
  }

  public XiaoMaiTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setTypeface(FontsUtils.getXiaoMaiTypeface());
  }
}

/*
 * Lays text out vertically, putting each character in its own child text view, stacked top to
 * bottom and centered horizontally. Color, size and per-character height come from styled
 * attributes or default resources. setText rebuilds all children from these values, so the setters
 * take effect only at the next setText.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;

public class VerticalTextView extends LinearLayout {
    private String text;
    /**
     * These resource defaults apply when no attributes are given and serve as fallbacks for each
     * missing attribute.
     */
    private float textSize = getResources().getDimension(R.dimen.jp_subtitle_content_size);
    private float textHeight = getResources().getDimension(R.dimen.jp_subtitle_content_height);
    private int textColor = getResources().getColor(R.color.white);

    public VerticalTextView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        applyAttributes(null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        applyAttributes(attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Reads positions 0, 1 and 2 of the styleable, as color, size and height, each with
            // the same default as the field initializers. recycle returns the TypedArray after
            // reading.
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalTextView);
            textColor = t.getColor(0, getResources().getColor(R.color.white));
            textSize = t.getDimension(1, getResources().getDimension(R.dimen.jp_subtitle_content_size));
            textHeight = t.getDimension(2, getResources().getDimension(R.dimen.jp_subtitle_content_height));
            t.recycle();
        }
    }

    public void setText(String text) {
        this.text = text;
        rebuildCharViews();
    }

    /**
     * Removes the old children first, and null text leaves the view empty. Each UTF-16 char
     * becomes one child whose height is textHeight truncated to int: "abc" with textHeight 30.5
     * gives three children 30 pixels tall, and a surrogate pair splits across two children.
     */
    private void rebuildCharViews() {
        removeAllViews();
        if (text != null) {
            char[] textChar = text.toCharArray();
            for (int i = 0; i < textChar.length; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) textHeight);
                XiaoMaiTextView textView = new XiaoMaiTextView(getContext());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setText(text.substring(i, i + 1));
                textView.setLayoutParams(params);
                addView(textView);
            }
        }
    }

    /**
     * Only stores the value; the existing children keep their old color, size or height until
     * setText rebuilds them.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * Get a rough height of VerticalTextView
     * Because the height of characters could be a little different
     * Absolutely we should get the height after measuring
     */
    public float getContentHeight() {
        // Multiplies textHeight by the number of children, so four characters at 20 pixels give
        // 80, following the last setText rather than the current string.
        return textHeight * getChildCount();
    }
}

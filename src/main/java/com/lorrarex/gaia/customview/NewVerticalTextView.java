/*
 * TextView that shows a string vertically by putting a line break after each character except the
 * last. Null or empty input leaves the current text unchanged.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewVerticalTextView extends TextView {

    public NewVerticalTextView(Context context) {
        super(context);
    }

    public NewVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVerticalText(String content) {
        if (!TextUtils.isEmpty(content)) {
            String temp = "";
            // Example: "abc" becomes "a\nb\nc". The last character gets no trailing break, so no
            // empty line is added at the bottom.
            for (int i = 0; i < content.length(); i++) {
                temp += content.substring(i, i + 1);
                if (i < content.length() - 1) {
                    temp += "\n";
                }
            }
            setText(temp);
        }
    }
}

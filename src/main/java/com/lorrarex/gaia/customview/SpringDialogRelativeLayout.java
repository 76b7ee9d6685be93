package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root box of the code-entry dialog (security_captcha_layout). The code never touches it beyond
 * the type, so it lays out its children as a RelativeLayout does.
 */
public class SpringDialogRelativeLayout extends RelativeLayout {

    public SpringDialogRelativeLayout(Context context) {
        super(context);
    }

    public SpringDialogRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringDialogRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * EditText that applies the typeface from FontsUtils.getHuaKangTypeface in every constructor.
 * Because this runs after the base constructor, it overrides any typeface set by XML attributes,
 * whether the view is inflated or created in code.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorrarex.gaia.util.FontsUtils;

public class HuaKangEditText extends EditText {

    public HuaKangEditText(Context context) {
        super(context);
        this.setTypeface(FontsUtils.getHuaKangTypeface());
    }

    public HuaKangEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FontsUtils.getHuaKangTypeface());
    }

    public HuaKangEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(FontsUtils.getHuaKangTypeface());
    }
}

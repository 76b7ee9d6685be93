/*
 * Wraps an inflated image layout and sizes its icon from the GaiaAttr attributes at construction;
 * setImageResource forwards to that icon.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class GaiaImageView extends RelativeLayout {
    private ImageView icon;

    public GaiaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public GaiaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GaiaAttr);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.gaia_image_view, null, false);
        addView(v);

        // Indices 3 and 4 of GaiaAttr give the icon's width and height; the -1 default equals
        // LayoutParams.MATCH_PARENT.
        int width = a.getDimensionPixelSize(3, -1);
        int height = a.getDimensionPixelSize(4, -1);
        icon = ButterKnife.findById(v, R.id.icon);
        // The cast requires the icon's parent in gaia_image_view to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = width;
        params.height = height;
        icon.setLayoutParams(params);

        // recycle hands the TypedArray back, so it must come after the last read.
        a.recycle();
    }

    public void setImageResource(int resId){
        icon.setImageResource(resId);
    }
}

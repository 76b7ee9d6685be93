/*
 * An EditText that paints its text with colors taken from an optional drawable. Construction sets
 * a typeface, reads the drawable from the RainbowTextView attribute and bakes it into a bitmap
 * shader set on the text paint. onDraw keeps that shader on the paint, and setRainbowDrawableResId
 * swaps the drawable at runtime.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.ImageUtils;

/**
 * Use a rainbow drawable so the colors of it are used as coloring instead of the color of the text.
 */
public class RainbowEditText extends EditText {

    private BitmapShader shader;
    private Drawable rainbowDrawable;

    public RainbowEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public RainbowEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RainbowEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        this.setTypeface(FontsUtils.getHuaKangTypeface());
        loadRainbowDrawable(attrs, defStyle);
        if (rainbowDrawable != null) {
            buildRainbowShader();
        }
    }

    private void loadRainbowDrawable(AttributeSet attrs, int defStyle) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RainbowTextView,
                defStyle, 0);
        // Index 0 of the styleable is the drawable resource; -1 marks it absent and leaves
        // rainbowDrawable unchanged.
        int rainbowResId = array.getResourceId(0, -1);
        if (rainbowResId != -1) {
            rainbowDrawable = getResources().getDrawable(rainbowResId);
        }
        array.recycle();
    }

    private void buildRainbowShader() {
        // A square bitmap one text size wide, filled with the text color before the drawable is
        // painted over it.
        Bitmap textAsBitmap = Bitmap.createBitmap((int) getTextSize(), (int) getTextSize(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textAsBitmap);
        canvas.drawColor(getCurrentTextColor());
        int drawableHeight = rainbowDrawable.getIntrinsicHeight();
        int drawableWidth = rainbowDrawable.getIntrinsicWidth();
        int desHeight = (int) getTextSize();
        // Keeps the drawable's aspect ratio using integer math: 300 by 60 at text size 30 gives 60
        // / 30 = 2 and a width of 300 / 2 = 150.
        int desWidth = drawableWidth / (drawableHeight / (int) getTextSize());

        rainbowDrawable = ImageUtils.scaleDrawable(rainbowDrawable, desWidth, desHeight);
        // The drawable is drawn into the square bounds, whatever its scaled width.
        rainbowDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        rainbowDrawable.draw(canvas);

        // REPEAT tiles the square across the line horizontally, and CLAMP extends its edge rows
        // above and below.
        shader = new BitmapShader(textAsBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

        getPaint().setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shader != null) {
            // Restores the shader if the paint lost it; with no shader, the plain text color is
            // used.
            if (getPaint().getShader() == null) {
                getPaint().setShader(shader);
            }
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    public void setRainbowDrawableResId(int resId) {
        // -1 is ignored; any other id rebuilds the shader and redraws.
        if (resId != -1) {
            rainbowDrawable = getResources().getDrawable(resId);
            buildRainbowShader();
            invalidate();
        }

    }
}

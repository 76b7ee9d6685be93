/*
 * Draws a TextView's text filled with a picture, optionally with a shadow and an outline behind
 * it. The picture, from the view's XML attribute or from setRainbowDrawableResId, is painted into
 * a bitmap the size of the view on top of the current text colour, and that bitmap becomes a
 * BitmapShader on the text paint. The shader is rebuilt on every layout pass, because the bitmap
 * must match the view's size. onDraw then draws the text up to four times: a plain pass, a shadow
 * pass, an outline pass and a final pass with the shader.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.ImageUtils;

import java.util.WeakHashMap;

/**
 * 允许画颜色渐变文字
 */
public class RainbowTextView extends HuaKangTextView {

    /**
     * The picture used as the colour mask. updateShader replaces it with a copy scaled to the
     * view.
     */
    private Drawable rainbowDrawable;
    /**
     * Built over buffer by updateShader. It stays null until the view has had a non-zero size with
     * a drawable set.
     */
    private BitmapShader shader;

    private int strokeColor = -1;
    /**
     * -1 turns the outline pass off. Only setStroke changes it.
     */
    private int strokeWidth = -1;

    /**
     * Filled in by the overridden setShadowLayer and applied to the paint only inside onDraw. A
     * radius of 0 skips the shadow pass.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    private Bitmap buffer;

    /**
     * Keyed by the size string, e.g. "320x48". A later layout at the same size gets the same
     * bitmap back instead of allocating a new one.
     */
    private WeakHashMap<String, Bitmap> bitmapCache;

    public RainbowTextView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public RainbowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        bitmapCache = new WeakHashMap<String, Bitmap>();

        loadRainbowDrawable(attrs, defStyleAttr);
        if (rainbowDrawable != null) {
            // When the view has no size yet, obtainBuffer makes no bitmap, so no shader is set
            // until onLayout calls this again.
            updateShader();
        }
    }

    private void loadRainbowDrawable(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RainbowTextView,
                defStyleAttr, 0);

        // Index 0 is the first attribute of the RainbowTextView styleable. -1 means the attribute
        // was not given.
        int rainbowResId = a.getResourceId(0, -1);
        if (rainbowResId != -1) {
            rainbowDrawable = getResources().getDrawable(rainbowResId);
        }

        // The TypedArray must be recycled once it has been read.
        a.recycle();
    }

    private void updateShader() {
        int width = getWidth(), height = getHeight();
        obtainBuffer();
        if (buffer != null) {
            Canvas buffCanvas = new Canvas(buffer);
            buffCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Scales the drawable to the view's size so that one copy covers the whole text area.
            rainbowDrawable = ImageUtils.scaleDrawable(rainbowDrawable, width, height);

            // Fills with the text colour first, so any transparent parts of the drawable show that
            // colour in the glyphs.
            buffCanvas.drawColor(getCurrentTextColor());
            Rect rect = new Rect(0, 0, width, height);
            rainbowDrawable.setBounds(rect);
            rainbowDrawable.draw(buffCanvas);

            // The buffer is exactly the view's size, so REPEAT never actually tiles within the
            // view's bounds.
            shader = new BitmapShader(buffer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            getPaint().setDither(true);
            getPaint().setShader(shader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adds anti-aliasing and bitmap filtering to every pass drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);

        // 绘制阴影
        if (shadowRadius != 0) {
            // Sets the paint's shadow on the parent class directly, because this class's own
            // setShadowLayer only stores values.
            super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            super.onDraw(canvas);
        }
        // Clears the shadow so the outline and fill passes do not draw it again.
        super.setShadowLayer(0, 0, 0, 0);

        // 绘制描边
        if (strokeWidth != -1) {
            // 保存之前状态
            int originalTextColor = getCurrentTextColor();
            TextPaint textPaint = getPaint();
            Paint.Style originalStyle = textPaint.getStyle();

            // 绘制描边
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            // A miter value has no effect while the join is ROUND.
            textPaint.setStrokeMiter(10);
            textPaint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            // 恢复之前的状态
            textPaint.setStyle(originalStyle);
            // Restores the style and colour, so the final pass fills the glyphs instead of
            // outlining them.
            setTextColor(originalTextColor);
        }

        // 绘制文字
        if (shader != null) {
            // The previous frame ended by clearing the shader, so it is put back here for the fill
            // pass.
            if (getPaint().getShader() == null) {
                getPaint().setShader(shader);
            }
        } else {
            getPaint().setShader(null);
        }

        // The shader is cleared after this pass, so in later frames the earlier passes draw with
        // plain colours and only this pass is filled with the picture.
        super.onDraw(canvas);

        // 恢复默认状态
        getPaint().setShader(null);
    }

    /**
     * 设置颜色遮罩图片
     */
    public void setRainbowDrawableResId(int resId) {
        // -1 is ignored. If the view has not been laid out yet, the shader is built on the next
        // onLayout.
        if (resId != -1) {
            rainbowDrawable = getResources().getDrawable(resId);
            updateShader();
            invalidate();
        }
    }

    private void obtainBuffer() {
        if (getWidth() > 0 && getHeight() > 0) {
            // A 320 by 48 view gives the key "320x48".
            String key = String.format("%dx%d", getWidth(), getHeight());

            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null) {
                buffer = bitmap;
            } else {
                // ARGB_8888 keeps the drawable's alpha channel.
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bitmapCache.put(key, buffer);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds the shader after every layout so the picture follows the view's current size.
        if (rainbowDrawable != null) {
            updateShader();
            invalidate();
        }
    }

    /**
     * 设置描边属性
     *
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边大小，-1为不描边
     */
    public void setStroke(int strokeColor, int strokeWidth) {
        // No invalidate is called here, so the new outline shows on the next redraw.
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Stores the values instead of passing them to the parent class, so the shadow is drawn
        // only during its own pass in onDraw.
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

}

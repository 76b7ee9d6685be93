package com.lorrarex.gaia.customview.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands in for android-gif-drawable's GifImageView, whose native part cannot load under
 * Robolectric and whose resources the build does not generate: an ImageView that shows what it is
 * given (setImageDrawable with a GifDrawable, which animates itself, or setImageBitmap).
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

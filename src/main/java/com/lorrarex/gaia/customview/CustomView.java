/*
 * Abstract base for relative layouts that holds size and color fields for subclasses, and its
 * constructor calls the abstract init right after super. setAttributes applies a minimum size in
 * dp and a background. darkenColor derives a darker shade of backgroundColor.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrarex.gaia.util.SystemUtils;

public abstract class CustomView extends RelativeLayout {

	protected int height;
	protected int width;
	protected int borderWidth;
	protected int backgroundColor;
	/**
	 * -1 means no background drawable, and setAttributes skips the drawable in that case.
	 */
	protected int backgroundResId = -1;

	public boolean selected = false;

	public CustomView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	protected void setAttributes(AttributeSet attributeSet) {
		setMinimumHeight(SystemUtils.dpToPx(height));
		setMinimumWidth(SystemUtils.dpToPx(width));
		// Skipped in the layout editor preview.
		if (backgroundResId != -1 && !this.isInEditMode()) {
			setBackgroundResource(backgroundResId);
		}
		setBackgroundAttributes(attributeSet);
	}

	protected void setBackgroundAttributes(AttributeSet attributeSet) {

		// Background given as a color resource reference
		int colorId = attributeSet.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "background", -1);

		if (colorId != -1) {
			setBackgroundColor(getResources().getColor(colorId));
		} else {
			// There is no resource reference, so this tries a literal color value. Because -1 also
			// means "absent", an opaque white literal (0xFFFFFFFF, which is -1) falls through to
			// backgroundColor.
			int background = attributeSet.getAttributeIntValue(
					"http://schemas.android.com/apk/res/android", "background", -1);

			if (background != -1 && !this.isInEditMode()) {
				setBackgroundColor(background);
			} else {
				setBackgroundColor(backgroundColor);
			}
		}
	}

	protected abstract void init();

	protected int darkenColor(int alpha) {
		int red = (backgroundColor >> 16) & 0xFF;
		int green = (backgroundColor >> 8) & 0xFF;
		int blue = (backgroundColor >> 0) & 0xFF;

		// Each channel drops by 30, floored at 0, and alpha is replaced by the argument. For
		// example, 0xFF4080C0 with alpha 128 gives argb(128, 34, 98, 162).
		red = Math.max(red - 30, 0);
		green = Math.max(green - 30, 0);
		blue = Math.max(blue - 30, 0);

		return Color.argb(alpha, red, green, blue);
	}
}

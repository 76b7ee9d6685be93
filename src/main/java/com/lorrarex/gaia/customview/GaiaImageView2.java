/*
 * Builds a vertical, centred layout holding an image above a subtitle and sets both from XML
 * attributes. Both constructors set orientation and gravity, then call initAttributes.
 * initAttributes inflates the child layout into this view, reads size, image and subtitle from the
 * GaiaAttr styleable, applies them to the inflated views and recycles the TypedArray.
 * setImageResource can later swap only the image.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class GaiaImageView2 extends LinearLayout {
    private ImageView imageView;
    private TextView subtitleView;
    public GaiaImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initAttributes(attrs);
    }

    public GaiaImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GaiaAttr);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gaia_image_view2, this, true);
        // Sizes are read by styleable index 3 and 4. A missing size gives -1, which as a layout
        // dimension equals MATCH_PARENT.
        int width = typedArray.getDimensionPixelSize(3, -1);
        int height = typedArray.getDimensionPixelSize(4, -1);
        // Resource ids are read by index 1 and 2 and default to -1 when the attribute is absent.
        int imageSrc = typedArray.getResourceId(1, -1);
        int subTitle = typedArray.getResourceId(2, -1);
        imageView = ButterKnife.findById(rootView, R.id.image);
        subtitleView = ButterKnife.findById(rootView, R.id.subtitle_name);
        // The cast holds only while the image's parent in gaia_image_view2 is a LinearLayout.
        LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageViewParams.width = width;
        imageViewParams.height = height;
        imageView.setLayoutParams(imageViewParams);
        imageView.setImageResource(imageSrc);
        subtitleView.setText(subTitle);
        typedArray.recycle();
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

}

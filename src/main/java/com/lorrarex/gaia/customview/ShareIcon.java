/*
 * A share button that adds an inflated icon-and-name layout as its child and fills both from the
 * icon and text resource attributes of its XML tag, with setters to change them later.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;

public class ShareIcon extends RelativeLayout {

    private SpringImageView iconView;
    private TextView nameView;

    /**
     * Both constructors need a non-null AttributeSet, as in XML inflation, since initViews reads
     * the attributes from it.
     */
    public ShareIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ShareIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        View iconRoot = LayoutInflater.from(getContext()).inflate(R.layout.share_icon_view, null, false);
        addView(iconRoot);
        // A missing attribute yields -1, which is passed on to setImageResource or setText
        // unchanged.
        int iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "icon", -1);
        int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "text", -1);
        iconView = ButterKnife.findById(iconRoot, R.id.share_app_icon);
        nameView = ButterKnife.findById(iconRoot, R.id.share_app_name);
        iconView.setImageResource(iconResId);
        nameView.setText(textResId);
    }

    public void setImageRes(int res) {
        iconView.setImageResource(res);
    }

    public void setText(String text) {
        nameView.setText(text);
    }
}

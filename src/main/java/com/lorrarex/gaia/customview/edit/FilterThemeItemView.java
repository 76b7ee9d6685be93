/*
 * Shows one FilterTheme as a downsampled picture decoded from the file at getThemeName(), with the
 * filter data's name below it; the theme itself is kept and returned by getFilterTheme.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.filter.FilterTheme;

/**
 * Item view showing one filter: the video's cover image and the filter's name.
 */
public class FilterThemeItemView extends RelativeLayout {

    private ImageView themeImageView;

    private TextView themeName;

    private FilterTheme filterTheme;

    public FilterThemeItemView(Context context) {
        super(context);
        initView();
    }

    public FilterThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterThemeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.filter_theme_item, this, true);
        themeImageView = ButterKnife.findById(this, R.id.theme_image_view);
        themeName = ButterKnife.findById(this, R.id.theme_name);
    }

    /**
     * The theme's second value is the cover image's path.
     */
    public void setFilterTheme(FilterTheme filterTheme) {
        this.filterTheme = filterTheme;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, a sixteenth of the pixels: a 1280x720 file gives a
        // 320x180 bitmap.
        options.inSampleSize = 4;
        // decodeFile returns null for a missing or unreadable file, which leaves the image empty.
        themeImageView.setImageBitmap(BitmapFactory.decodeFile(filterTheme.getThemeName(), options));
        themeName.setText(filterTheme.getFilterData().getName());
    }

    public FilterTheme getFilterTheme() {
        return filterTheme;
    }
}

package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrarex.gaia.util.FileUtils;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;

/**
 * A view that shows one subtitle over the video, and saves itself as the subtitle's PNG.
 */
public abstract class SubtitleContentView extends RelativeLayout {

    /**
     * Whether the content shown is the one being moved (edited) now.
     */
    protected boolean isMoveItem;

    public SubtitleContentView(Context context) {
        super(context);
    }

    public SubtitleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initViews() {
    }

    public abstract void setContent(SubtitleContent subtitleContent, boolean isMoveItem);

    /**
     * Shows the content; the view is redrawn only when the content is another one or force is set.
     */
    public abstract void updateContent(SubtitleContent subtitleContent, boolean isMoveItem, boolean force);

    protected abstract void setTranslateContent(SubtitleContent subtitleContent);

    /**
     * Draws this view into a PNG in the folder path (named after the text and the time) and hands
     * it to the listener. A view not laid out yet, or changed since (e.g. a translation shown), is
     * laid out at the screen's width first.
     */
    public void saveContentImage(String text, String path, OnContentImageSaveSuccessListener listener) {
        if (getWidth() == 0 || isLayoutRequested()) {
            measure(View.MeasureSpec.makeMeasureSpec(SystemUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        String saved = FileUtils.saveBitmap(bitmap, path,
                "subtitle_" + Integer.toHexString(String.valueOf(text).hashCode()) + "_" + System.currentTimeMillis() + ".png", 100);
        if (!saved.isEmpty()) {
            listener.onImageSaved(new ActionImageData(saved));
        }
    }
}

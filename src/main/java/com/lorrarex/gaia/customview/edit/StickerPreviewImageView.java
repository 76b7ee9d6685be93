/*
 * Shows one sticker preview inside a tile inflated from sticker_child_layout. setStickerImageData
 * stores the data and, for the ASSETS source type only, either plays the preview GIF from assets
 * or decodes a downsampled still image into stickerImageView. Any other source type stores the
 * data but displays nothing. An IOException leaves the image empty, and getStickerImageData
 * returns whatever data was stored last.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.gif.GifImageView;
import com.lorrarex.gaia.video.action.sticker.StickerImageData;

import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class StickerPreviewImageView extends RelativeLayout {

    /**
     * Package-private so the injector can assign it; it is bound in initView.
     */
    GifImageView stickerImageView;

    /**
     * Set only when a preview GIF was loaded from assets.
     */
    GifDrawable gifDrawable;

    private StickerImageData imageData;

    public StickerPreviewImageView(Context context) {
        super(context);
        initView();
    }

    public StickerPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerPreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The layout must be inflated before inject, because the injector looks up sticker_image_view
     * among the inflated children.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_child_layout, this, true);
        ButterKnife.inject(this);
    }

    public void setStickerImageData(final StickerImageData stickerImageData) {
        imageData = stickerImageData;

        switch (stickerImageData.getSourceType()) {

            case ASSETS:
                // 1.首先判断是否有GIF
                if (!TextUtils.isEmpty(stickerImageData.getPreviewGifPath())) {
                    try {
                        gifDrawable = new
                                GifDrawableBuilder().from(getContext().getAssets(), stickerImageData.getPreviewGifPath()).build();
                        stickerImageView.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } catch (IOException ignored) {
                    }
                } else {

                    // 当没有GIF的时候就使用图片显示
                    try {
                        // 获取显示预览图片的长宽
                        int imageWidth = getResources().getDimensionPixelSize(R.dimen.action_child_width);
                        int imageHeight = getResources().getDimensionPixelSize(R.dimen.action_child_height);

                        // 1.把bitmap压缩
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 有预览图片使用预览图片获取宽高，没有预览图片就使用图片列表中间的一张图
                        String previewImagePath;
                        if (TextUtils.isEmpty(stickerImageData.getPreviewImagePath())) {
                            // With no preview image, the middle frame is used: five paths give
                            // index 2, and four also give index 2. An empty list throws
                            // IndexOutOfBoundsException, which the IOException handler does not
                            // catch.
                            previewImagePath = stickerImageData.getStickerImagePathList().get(stickerImageData.getStickerImagePathList().size() / 2);
                        } else {
                            previewImagePath = stickerImageData.getPreviewImagePath();
                        }

                        // The first pass fills only outWidth and outHeight without allocating
                        // pixels. The stream is opened again for the second pass because the first
                        // one consumes it.
                        options.inJustDecodeBounds = true;
                        InputStream boundsStream = getContext().getAssets().open(previewImagePath);
                        try {
                            BitmapFactory.decodeStream(boundsStream, null, options);
                        } finally {
                            boundsStream.close();
                        }
                        // Both ratios use integer division, so Math.rint has nothing to round. A
                        // 600x400 image with a 100x100 target gives 6 > 4, so inSampleSize is 12,
                        // which BitmapFactory rounds down to 8. An image smaller than the target
                        // gives 0, which is treated as 1.
                        if (options.outWidth / imageWidth > options.outHeight / imageHeight) {
                            options.inSampleSize = (int) Math.rint(options.outWidth / imageWidth) * 2;
                        } else {
                            options.inSampleSize = (int) Math.rint(options.outHeight / imageHeight) * 2;
                        }
                        // Cleared so that the second decode returns pixels instead of bounds only.
                        options.inJustDecodeBounds = false;
                        Bitmap previewBitmap;
                        InputStream imageStream = getContext().getAssets().open(previewImagePath);
                        try {
                            previewBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                        } finally {
                            imageStream.close();
                        }

                        stickerImageView.setImageBitmap(previewBitmap);

                    } catch (IOException ignored) {
                    }
                }
                break;

            // Non-asset sources only keep imageData and leave the view blank.
            default:
                break;
        }

    }

    public StickerImageData getStickerImageData() {
        return imageData;
    }
}

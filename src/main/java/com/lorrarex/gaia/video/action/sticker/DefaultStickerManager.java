/*
 * Builds the list of built-in stickers from the app assets, once per process. The constructor
 * walks each folder under the sticker asset directory and turns it into one StickerImageData.
 * Every caller of getStickerImageDataList receives that same list.
 */
package com.lorrarex.gaia.video.action.sticker;

import android.content.res.AssetManager;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.video.action.SourceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认贴纸管理者
 */
public class DefaultStickerManager {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * building it twice.
     */
    private static DefaultStickerManager instance;

    private List<StickerImageData> stickerImages = new ArrayList<>();

    public synchronized static DefaultStickerManager getInstance() {
        if (instance == null) {
            instance = new DefaultStickerManager();
        }
        return instance;
    }

    private DefaultStickerManager() {
        AssetManager assetManager = GaiaApplication.getInstance().getAssets();
        try {
            // Each entry under sticker is treated as one sticker folder, and the order of the
            // resulting list follows this listing.
            String[] files = assetManager.list("sticker");
            for (int h = 0; h < files.length; h++) {
                List<String> frames = new ArrayList<>();

                String folder = files[h];
                String gif = "";
                String preview = "";

                String stickerPath = "sticker/" + folder;
                String[] stickerFiles = assetManager.list(stickerPath);
                for (int i = 0; i < stickerFiles.length; i++) {
                    String path = stickerFiles[i];
                    String absolutePath = stickerPath + "/" + path;
                    // Entries named gif or preview are read as folders holding a fixed file name;
                    // for folder b_blink, gif gives sticker/b_blink/gif/preview.gif. Every other
                    // entry is added as a frame path, in listing order.
                    if (path.equals("gif")) {
                        gif = absolutePath + "/preview.gif";
                    } else if (path.equals("preview")) {
                        preview = absolutePath + "/preview.png";
                    } else {
                        frames.add(absolutePath);
                    }
                }

                // Add resource , edit here
                int resId = -1;
                // Only these two folder names get a sound resource; any other sticker keeps -1 as
                // its sound id.
                if (folder.equals("b_blink")) {
                    resId = R.raw.sticker_blink;
                } else if (folder.equals("r_dizzy")) {
                    resId = R.raw.sticker_dizzy;
                }
                // Add resource , edit here

                stickerImages.add(new StickerImageData.Builder()
                        .setSourceType(SourceType.ASSETS)
                        .setFrameRate(30)
                        .setFrames(frames)
                        .setGifPath(gif)
                        .setPreviewPath(preview)
                        .setSoundResId(resId)
                        .build());
            }
        } catch (IOException e) {

        }
    }

    /**
     * Returns the field itself rather than a copy, so a change made by one caller is seen by all
     * callers.
     */
    public List<StickerImageData> getStickerImageDataList() {
        return stickerImages;
    }
}

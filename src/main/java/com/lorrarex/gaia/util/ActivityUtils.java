/*
 * Static helpers that save a bitmap from an intent's "data" extra and post its path on the default
 * EventBus, pass a picked-image intent to ImageUtils, and convert dp or sp sizes to pixels using
 * the application's display density.
 */
package com.lorrarex.gaia.util;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.event.ShowPhotoEvent;

import de.greenrobot.event.EventBus;

public class ActivityUtils {
    public static void saveBitmapFromIntent(Intent intent){
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                if (bitmap != null) {
                    String path = FileUtils.saveBitmap(bitmap, FileUtils.IMAGE_DIR, FileUtils.IMAGE_NAME, 100);
                    // A ShowPhotoEvent is posted only when FileUtils returned a non-empty path.
                    if(!TextUtils.isEmpty(path)){
                        EventBus.getDefault().post(new ShowPhotoEvent(path));
                    }
                }
            }
        }
    }

    public static void pickImageFromIntent(Intent intent, Fragment fragment){
        if (intent != null && intent.getData() != null) {
            ImageUtils.handlePickedImage(fragment, intent);
        }
    }

    public static float dpToPx(float dp) {
        return dp * GaiaApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static float spToPx(float sp) {
        // Scales sp down by 1.075 before the dp conversion: 21.5 sp becomes 20 dp, which is 40 px
        // at density 2.
        return dpToPx(sp / 1.075f);
    }
}

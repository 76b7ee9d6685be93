package com.lorrarex.gaia.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;

public class ImageUtils {

    /**
     * Shows a drawable resource (a loading GIF) in a Fresco view, animations playing, and returns
     * the controller.
     */
    public static DraweeController loadDrawable(int resId, SimpleDraweeView view) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://" + view.getContext().getPackageName() + "/" + resId))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
        return controller;
    }

    /**
     * The pull-to-refresh header: the loading animation centred in a strip.
     */
    public static View createHeaderView(Activity activity) {
        FrameLayout header = new FrameLayout(activity);
        header.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.loading_header_height));
        int gifWidth = activity.getResources().getDimensionPixelSize(R.dimen.loading_header_gif_width);
        SimpleDraweeView gif = new SimpleDraweeView(activity);
        header.addView(gif, new FrameLayout.LayoutParams(gifWidth, gifWidth, Gravity.CENTER));
        loadDrawable(R.drawable.loading_header, gif);
        return header;
    }

    public static Drawable scaleDrawable(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(GaiaApplication.getInstance().getResources(), bitmap);
    }

    /**
     * Opens the gallery; the choice comes back to the fragment's onActivityResult with request
     * code 1.
     */
    public static void pickAvatar(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Crops the picked image to a square; the bitmap comes back in the "data" extra with request
     * code 2.
     */
    public static void handlePickedImage(Fragment fragment, Intent data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data.getData(), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, 2);
    }
}

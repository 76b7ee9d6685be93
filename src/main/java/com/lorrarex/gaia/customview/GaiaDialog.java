/*
 * Base dialog with the app's dialog style that matches its window to the owning activity:
 * fullscreen when the activity is fullscreen, otherwise a translucent status bar on API 19 and
 * above.
 */
package com.lorrarex.gaia.customview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lorrarex.gaia.R;

/**
 * Dialog容器
 * 在 Android 4.4 (Api 19) 以上版本使用沉浸状态栏
 */
abstract public class GaiaDialog  extends Dialog {
    public GaiaDialog(Activity activity) {
        super(activity, R.style.gaiaDialog);
        this.activity = activity;
        setupWindow();
    }

    public GaiaDialog(Context context) {
        super(context, R.style.gaiaDialog);
        // For a non-Activity context the activity is not stored and the window is not adjusted, so
        // getActivity returns null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            setupWindow();
        }
    }
    private void setupWindow() {
        // 如果activity是全屏显示的话，也需要dialog全屏显示
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        boolean fullscreen = ((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            applyTranslucentStatus();
        }
    }

    private void applyTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Setting or clearing only this bit keeps every other window flag; setAttributes is
            // needed for the change to reach the window.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dialog's own back handling cancels only when the dialog is cancelable, so the explicit
        // dismiss closes it even when it is not.
        GaiaDialog.this.dismiss();
    }
}

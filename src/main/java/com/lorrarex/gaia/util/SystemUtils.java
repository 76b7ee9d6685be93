/*
 * Reads screen, status bar, package and device facts, converts dp to pixels and shows or hides the
 * soft keyboard. The screen, status bar, device id and dp methods read through the GaiaApplication
 * instance and need no Context; the package checks and keyboard methods use the Context or field
 * passed in.
 */
package com.lorrarex.gaia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrarex.gaia.GaiaApplication;

import java.net.NetworkInterface;
import java.util.Collections;

public class SystemUtils {

    /**
     * Display metrics of the application's resources; getCompatScreenHeight falls back to this
     * height below API 17.
     */
    public static int getScreenWidth() {
        return GaiaApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return GaiaApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display height, bars included, where the platform can tell it (API 17+).
     */
    public static int getCompatScreenHeight() {
        if (Build.VERSION.SDK_INT >= 17) {
            Point size = new Point();
            ((WindowManager) GaiaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
            return size.y;
        }
        return getScreenHeight();
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, and the height is then 0.
        int id = GaiaApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? GaiaApplication.getInstance().getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. 10.5 becomes 11 and 10.4 becomes 10.
        return Math.round(ActivityUtils.dpToPx(dp));
    }

    public static void showSoftInput(EditText editText) {
        // Focus comes first, since the input method shows for the focused view.
        editText.requestFocus();
        inputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(EditText editText) {
        // Hiding is keyed to the window the field sits in, through its token, with no flags.
        inputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Existence is tested by asking for the package info; NameNotFoundException means not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * versionName.versionCode, e.g. "1.2.0.12".
     */
    public static String getFullVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string rather than null when the app's own package cannot be found.
            return "";
        }
    }

    /**
     * The ANDROID_ID, "" where the platform has none (it goes into a request header).
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(GaiaApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi interface's hardware address, "" when there is none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only the interface named wlan0 with a hardware address is used; the first match
                // ends the search.
                if (networkInterface.getName().equals("wlan0") && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lower-case hex digits, joined by colons, e.g.
                        // bytes 0x0a and 0xff give 0a:ff.
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces is logged and falls through to the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }
}

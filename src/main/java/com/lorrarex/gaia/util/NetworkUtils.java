/*
 * Answers whether the device's active network is connected, optionally checking that it is Wi-Fi
 * or mobile; every check reads the ConnectivityManager's active network info through activeNetwork
 * and gives false when there is none.
 */
package com.lorrarex.gaia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrarex.gaia.GaiaApplication;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Uses the application context, so it can be called where no Context is at hand.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork(GaiaApplication.getInstance());
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}

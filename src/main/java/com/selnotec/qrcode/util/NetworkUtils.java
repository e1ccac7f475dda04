/*
 * Reports whether the active network is connected, using ConnectivityManager's NetworkInfo; with
 * no active network the answer is false.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // null info means there is no default network at all.
        return info != null && info.isConnected();
    }
}

/*
 * Small null-tolerant string checks, an API-level test, a toast shortcut, and the agreement and
 * privacy page URLs built from the app_server_url string resource.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.selnotec.qrcode.R;

public class CommonUtil {

    public static boolean containsText(String s, String part) {
        // null on either side gives false instead of throwing.
        return s != null && part != null && s.contains(part);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null becomes "", so callers can chain string calls without a null check.
     */
    public static String trimToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Android 6.0 及以上需要运行时权限
     */
    public static boolean isMarshmallowOrLater() {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 用户协议页面
     */
    public static String getUserAgreementUrl(Context context) {
        // The page name is appended with no separator, so app_server_url is expected to end with
        // "/".
        return context.getString(R.string.app_server_url) + "yhxy.html";
    }

    /**
     * 隐私政策页面
     */
    public static String getPrivacyUrl(Context context) {
        return context.getString(R.string.app_server_url) + "ystk.html";
    }
}

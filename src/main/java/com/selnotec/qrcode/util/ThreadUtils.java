/*
 * Returns a new Handler bound to the main looper on every call, so background code can post work
 * to the UI thread.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static Handler getMainHandler(Context context) {
        return new Handler(Looper.getMainLooper());
    }
}

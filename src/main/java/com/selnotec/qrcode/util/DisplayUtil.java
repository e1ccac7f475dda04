/*
 * Converts dp to pixels with the system display density, rounding to nearest: 10 dp at density 3
 * gives 30.
 */
package com.selnotec.qrcode.util;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

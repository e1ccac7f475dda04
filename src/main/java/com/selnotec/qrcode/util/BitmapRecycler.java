/*
 * Enum singleton whose recycle skips null and already recycled bitmaps, so a second call on the
 * same bitmap does nothing.
 */
package com.selnotec.qrcode.util;

import android.graphics.Bitmap;

public enum BitmapRecycler {
    INSTANCE;

    public void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}

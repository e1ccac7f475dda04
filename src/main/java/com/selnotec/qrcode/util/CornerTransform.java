/*
 * Glide transformation that rounds corners, with the radius given in dp and converted to pixels
 * once in the constructor. equals, hashCode and updateDiskCacheKey all use the same ID and pixel
 * radius. Glide therefore treats instances with equal radii as one cache entry and different radii
 * as separate entries.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，半径单位为 dp
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.selnotec.qrcode.util.CornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private final int radius;

    public CornerTransform(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // which gives 8.
        radius = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the bitmap keeps its size and only its corners
        // change.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Must agree with hashCode so Glide's memory cache matches transformations with the same
        // radius.
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as 4 big-endian bytes, so a radius of 22 adds 00 00 00 16 to the
        // key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}

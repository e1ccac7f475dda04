/*
 * Bitmap helpers for the QR screens. They decode a file upright using its EXIF orientation, test
 * whether QRCodeDecoder finds text, load from assets or over HTTP, and write PNGs. Failures come
 * back as null or false instead of exceptions, so callers must check results.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * 解码图片文件，并按 EXIF 方向旋转摆正；无法解码时返回 null
     */
    public static Bitmap decodeFileWithRotation(String path) {
        if (path == null) {
            return null;
        }
        // Decoded at full size with no sampling.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            // Yields 0, 90, 180 or 270; an unreadable EXIF block counts as no rotation.
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels. For 90 or 270 degrees width and height swap, so
        // 400x300 becomes 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source object itself, so the source is recycled only when a
        // new bitmap came back; recycling a shared one would break the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 图片中的二维码能否被识别
     */
    public static boolean isDecodable(Bitmap bitmap) {
        // A null and an empty decode result both count as not decodable.
        String text = QRCodeDecoder.decode(bitmap);
        return text != null && !text.isEmpty();
    }

    public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 下载网络图片，失败返回 null
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 10 s connect and read limits stop a dead server from blocking the calling thread
            // forever. This is blocking network I/O, which Android forbids on the main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 保存为 PNG，必要时创建上级目录
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the directory cannot be created, opening the stream below fails with an IOException
        // and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }
}

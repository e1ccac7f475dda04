/*
 * File helpers that format a byte count for display and copy an image into the shared Pictures
 * folder. After the copy, a media scan runs so gallery apps list the new file.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    /**
     * 文件大小，保留两位小数，如 "512.00B"、"1.50KB"、"2.00MB"
     */
    public static String formatSize(long bytes) {
        // Thresholds are binary: 1536 bytes gives "1.50KB" and 1048576 gives "1.00MB". There is no
        // GB unit, so large sizes stay in MB.
        if (bytes < 1024) {
            return String.format(Locale.US, "%.2fB", (double) bytes);
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0);
    }

    /**
     * 把图片复制到系统相册目录（Pictures），并通知媒体库扫描
     */
    public static boolean saveToAlbum(Context context, String path) {
        File source = new File(path);
        // A missing path or a directory returns false before anything is created.
        if (!source.isFile()) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each copy its own name; the .png extension is used
        // whatever the source format.
        File dest = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // Copies raw bytes in 8 KB blocks with no decoding, so the copy is identical to the
            // source.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            return false;
        }
        // The scan runs asynchronously with no callback, so true only means the copy was written.
        MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()},
                new String[]{"image/png"}, null);
        return true;
    }
}

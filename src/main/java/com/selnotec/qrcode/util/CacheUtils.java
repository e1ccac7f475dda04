/*
 * Measures and empties the app's internal and external cache directories. Both walks recurse
 * through subfolders and treat a missing or null directory as empty.
 */
package com.selnotec.qrcode.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CacheUtils {

    /**
     * 内部与外部缓存目录的总大小，格式 "x.xxMB"
     */
    public static String getCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Converts bytes to megabytes with two decimals: 1572864 bytes gives "1.50MB".
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    public static void clearCache(Context context) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
    }

    /**
     * 删除目录中的所有内容，保留目录本身
     */
    public static void deleteFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are deleted first so the directory is empty when its own delete runs;
            // File.delete fails on a non-empty directory.
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }

    /**
     * A plain file contributes its length. A directory whose listFiles returns null contributes 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }
}

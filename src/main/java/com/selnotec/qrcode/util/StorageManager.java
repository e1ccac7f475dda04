/*
 * Eager singleton that keeps the application context and hands out the app's storage paths. init
 * must run first: getContext returns null before it, and getImageDir and getCacheDirPath throw.
 */
package com.selnotec.qrcode.util;

import android.content.Context;

import java.io.File;

public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    private Context context;

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * 由 Application 在启动时调用
     */
    public void init(Context context) {
        // Stores the application context rather than the caller's, so no Activity is held.
        this.context = context.getApplicationContext();
        // Concatenating the File gives its path followed by "/download/", so the stored value ends
        // with a slash.
        DownloadService.downloadDir = this.context.getExternalFilesDir(null) + "/download/";
    }

    public Context getContext() {
        return context;
    }

    /**
     * 二维码图片目录 <getExternalFilesDir(null)>/qrcode，不存在时创建
     */
    public String getImageDir() {
        File dir = new File(context.getExternalFilesDir(null), "qrcode");
        // Created on demand so callers can write into the returned path directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getCacheDirPath() {
        return context.getCacheDir().getAbsolutePath();
    }
}

/*
 * Bound service that downloads one APK to downloadDir/qrcode.apk. Each onBind starts a worker
 * thread that posts percentages to the main thread. progress and the listener are read and written
 * only there, so a listener set late still gets the latest value.
 */
package com.selnotec.qrcode.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 绑定时在后台线程下载 intent 中 "url" 指向的安装包，进度在主线程回调（0..100，失败 -1）
 */
public class DownloadService extends Service {

    /**
     * <getExternalFilesDir(null)>/download/ ，由 StorageManager.init 设置（Application 启动时调用，早于任何界面）
     */
    public static String downloadDir;
    /**
     * A fixed name, so each download overwrites the previous file.
     */
    public static final String fileName = "qrcode.apk";

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Returned from onBind so a client in the same process can reach the service and set a
     * listener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Bound to the main looper; every progress change goes through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener progressListener;
    // 最近一次的进度，-2 表示还没有进度；只在主线程读写
    private int progress = -2;

    @Override
    public IBinder onBind(Intent intent) {
        // A missing "url" extra is null; the URL constructor then fails inside the worker, which
        // reports -1.
        final String url = intent.getStringExtra("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        // A new binder on each call, but every binder returns this same service.
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 最后一个绑定方已离开，之后的进度不再回调
        progressListener = null;
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    /**
     * 设置监听时，若已有进度则立即回调最近的值
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
        // -2 means nothing has been reported yet, so a listener set before the first post waits
        // for the worker.
        if (listener != null && progress != -2) {
            listener.onProgress(progress);
        }
    }

    private void postProgress(final int value) {
        // Posting instead of calling directly keeps progress and progressListener on the main
        // thread; the worker thread never touches them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progress = value;
                if (progressListener != null) {
                    progressListener.onProgress(value);
                }
            }
        });
    }

    private void download(String url) {
        HttpURLConnection conn = null;
        File file = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 reports -1 before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                postProgress(-1);
                return;
            }
            // getContentLength returns -1 when the server sends no length; then no percentages are
            // posted and only the final 100 arrives.
            long total = conn.getContentLength();
            // downloadDir is null if StorageManager.init has not run; new File(null) then throws,
            // and the catch reports -1.
            File dir = new File(downloadDir);
            dir.mkdirs();
            file = new File(dir, fileName);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int last = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Multiplying before dividing keeps precision in long: 4096 of 10000 bytes
                    // gives 409600 / 10000 = 40.
                    int percent = (int) (done * 100 / total);
                    // Only changed values are posted, so there are at most 101 posts however many
                    // chunks are read.
                    if (percent != last) {
                        last = percent;
                        postProgress(percent);
                    }
                }
            }
            out.close();
            in.close();
            // Makes sure the listener ends on 100 even when the length was unknown and no
            // percentage was posted.
            if (last != 100) {
                postProgress(100);
            }
        } catch (Exception e) {
            // 失败时删除不完整的文件
            if (file != null) {
                file.delete();
            }
            postProgress(-1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

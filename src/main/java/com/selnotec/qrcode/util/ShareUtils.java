/*
 * Opens the system share chooser for plain text or for a PNG file. Files are shared as
 * FileProvider content URIs with temporary read permission instead of raw paths.
 */
package com.selnotec.qrcode.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtils {

    /**
     * 分享文字
     */
    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with the system's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * 通过 FileProvider 分享图片文件
     */
    public static void shareFile(Activity activity, String path) {
        // The authority has to match the provider declared in the manifest; getUriForFile throws
        // IllegalArgumentException for a path outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(activity, "com.selnotec.qrcode.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read this one URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

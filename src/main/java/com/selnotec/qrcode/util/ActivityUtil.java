/*
 * Static helpers that read build and package facts: the flavor, the lowercased device maker, the
 * installed version name, and a hex SHA-1 of the first signing certificate. The channel and
 * version helpers feed AdSwitchRequest's URL.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.selnotec.qrcode.BuildConfig;

import java.security.MessageDigest;
import java.util.Locale;

public class ActivityUtil {

    /**
     * 渠道名（即构建的 flavor）
     */
    public static String getChannelName(Context context) {
        return BuildConfig.FLAVOR;
    }

    /**
     * 手机厂商，小写
     */
    public static String getManufacturer(Context context) {
        // Locale.US keeps lowercasing stable across devices; under a Turkish default locale "I"
        // would become a dotless ı.
        return Build.MANUFACTURER == null ? null : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    /**
     * 签名证书的 SHA-1 摘要（小写十六进制，无分隔符）；没有签名时返回 null
     */
    public static String getSignatureInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A missing or empty signature array gives null instead of an exception.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed. SHA-1 yields 20 bytes, so the result is always
            // 40 hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255 and %02x pads it to two digits, e.g.
                // byte -1 prints "ff" and byte 10 prints "0a".
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 已安装的版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

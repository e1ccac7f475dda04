/*
 * Builds the GET URL for the online ad configuration. It combines the signature hash passed in
 * with the build's channel and installed version, using the context stored by StorageManager.
 */
package com.selnotec.qrcode.util;

import android.content.Context;

import com.selnotec.qrcode.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdSwitchRequest {

    /**
     * 在线配置的请求地址：<app_server_url>appconfig?signature=..&channel=..&version=..
     */
    public static String buildAdSwitchUrl(String signatureHash) {
        // Depends on StorageManager.init having run; before that getContext returns null and the
        // next line throws.
        Context context = StorageManager.getInstance().getContext();
        return context.getString(R.string.app_server_url) + "appconfig?signature=" + encode(signatureHash)
                + "&channel=" + encode(ActivityUtil.getChannelName(context))
                + "&version=" + encode(ActivityUtil.getVersionName(context));
    }

    /**
     * null becomes "" and every value is percent-encoded, so a version "1.0 beta" is sent as
     * "1.0+beta".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

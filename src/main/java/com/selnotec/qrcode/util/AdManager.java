/*
 * Wraps the TTAdSdk ad SDK. init configures it with the fixed app id and the app_name string
 * resource, and getTTAdManager returns the SDK's own manager object.
 */
package com.selnotec.qrcode.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.selnotec.qrcode.R;

/* 穿山甲广告SDK的初始化与入口 */
public class AdManager {

    // 穿山甲应用ID
    public static final String CSJ_APP_ID = "5100001";

    public static void init(Context context) {
        // The app id and display name are the only settings passed; everything else keeps the
        // builder's defaults.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(CSJ_APP_ID)
                .appName(context.getString(R.string.app_name))
                .build());
    }

    public static TTAdManager getTTAdManager() {
        return TTAdSdk.getAdManager();
    }
}

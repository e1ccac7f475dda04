// Stand-in for the CSJ (Pangle) ad SDK (not served by Maven Central): ad loads answer "no ad", init is only recorded.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    private static TTAdConfig config;

    // 只记录初始化参数，不联网
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}

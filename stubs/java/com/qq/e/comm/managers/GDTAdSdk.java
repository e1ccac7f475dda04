// Stand-in for the GDT (Tencent) ad SDK (not served by Maven Central): ad loads answer "no ad", init is only recorded.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static String appId;

    // 只记录初始化参数，不联网
    public static void init(Context context, String id) {
        appId = id;
    }
}

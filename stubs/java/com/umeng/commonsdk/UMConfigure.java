// Stand-in for the Umeng analytics SDK (not served by Maven Central): init is only recorded, nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    // 只记录初始化，不联网
    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}

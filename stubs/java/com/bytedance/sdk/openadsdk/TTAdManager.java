// Stand-in for the CSJ (Pangle) ad SDK (not served by Maven Central): ad loads answer "no ad", init is only recorded.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}

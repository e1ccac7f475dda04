// Stand-in for the GDT (Tencent) ad SDK (not served by Maven Central): ad loads answer "no ad", init is only recorded.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    // 广点通"无广告"错误码
    public static final int NO_AD = 5004;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /**
     * Unlike the GDT SDK, never requests an ad; always posts onNoAD(NO_AD) on the main looper.
     */
    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
            }
        });
    }

    /** Shows a loaded ad in the container; this stand-in never loads one. */
    public void showAd(ViewGroup container) {
    }
}

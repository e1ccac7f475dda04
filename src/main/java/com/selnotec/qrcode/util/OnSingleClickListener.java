/*
 * Click listener base class that drops taps arriving within 500 ms of the last accepted one and
 * passes the rest to onSingleClick.
 */
package com.selnotec.qrcode.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次有效点击不足 500ms 的点击被忽略
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    // 初始为 -INTERVAL，保证第一次点击总能通过
    private long lastClickTime = -INTERVAL;

    @Override
    public final void onClick(View v) {
        // uptimeMillis does not jump when the wall clock changes, so a clock change cannot block
        // clicks.
        long now = SystemClock.uptimeMillis();
        // Taps at 0, 300 and 600 ms: 0 and 600 pass, and 300 is ignored without resetting the
        // window.
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}

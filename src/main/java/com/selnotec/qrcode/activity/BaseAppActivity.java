/*
 * Ties an activity's EventBus subscription to its lifetime. The activity registers in onCreate and
 * unregisters in onDestroy. Each MessageEvent is unpacked on the main thread into onEvent(code,
 * data), which subclasses override.
 */
package com.selnotec.qrcode.activity;

import android.os.Bundle;

import com.selnotec.qrcode.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives EventPoster's events while the screen lives and hands them to onEvent.
 */
public class BaseAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed screen and
        // drops the bus's reference to the activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivers on the UI thread even when the event was posted from a background thread, so
     * onEvent may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        onEvent(event.getCode(), event.getData());
    }

    /**
     * 子类按事件码处理
     */
    public void onEvent(int eventKey, Object arg) {
    }
}

package com.selnotec.qrcode;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric makes a fresh Application for every test in one JVM, while EventBus keeps its default
 * instance in a static field that may be installed only once per process: clear it first.
 */
public class TestQrcodeApplication extends QrcodeApplication {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

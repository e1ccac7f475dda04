/*
 * A test application that resets two process-wide statics by reflection before the normal
 * start-up: EventBus's default instance and FileProvider's root cache.
 */
package com.selnotec.qrcode;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric makes a fresh Application for every test in one JVM, while EventBus keeps its default
 * instance in a static field that may be installed only once per process: clear it first. FileProvider
 * likewise keeps the roots (with the previous test's folders) in a static cache: clear that too.
 */
public class TestQrcodeApplication extends QrcodeApplication {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field makes application creation fail at once, instead of
            // letting state leak into later tests.
            throw new IllegalStateException(e);
        }
        // The clearing runs before super.onCreate(), so the application's own setup starts from
        // the reset state.
        super.onCreate();
    }
}

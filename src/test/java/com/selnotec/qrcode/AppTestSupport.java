package com.selnotec.qrcode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, permission grants, following the screens the app opens
 * and waiting for work that other threads post back to the paused main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after about ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting on the main looper");
    }

    /** Starts the stand-in server where the stubs/res overlay points the app, with this config text. */
    public static StubServer startServer(File folder, String config) throws Exception {
        File configFile = new File(folder, "config.txt");
        Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
        String base = RuntimeEnvironment.getApplication().getString(R.string.app_server_url);
        StubServer server = new StubServer(Uri.parse(base).getPort(), configFile, folder);
        server.start();
        return server;
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen that `from` opened last, checked to be of this type, created and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

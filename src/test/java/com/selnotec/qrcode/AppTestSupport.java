/*
 * Helpers the app tests share. They run the paused main looper, poll until work posted from other
 * threads arrives, and grant permissions. They also provide a JUnit rule that owns a temporary
 * folder and the StubServer serving it, and they follow a started screen to a live activity.
 */
package com.selnotec.qrcode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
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
        // Runs every task already due on the main looper without moving the fake clock.
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after about ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds with 50 ms of real sleep between them make up the roughly ten seconds, and
        // the sleep lets other threads make progress. Idling before the check means a condition
        // that is already true returns at once.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting on the main looper");
    }

    /**
     * The stand-in server, started where the stubs/res overlay points the app and stopped after the
     * test; it serves the files put in its folder.
     */
    public static class Server extends ExternalResource {
        /**
         * The folder is created in before() and deleted in after(), so each test gets an empty
         * one. The server, if it was started, is stopped before the folder goes.
         */
        public final TemporaryFolder folder = new TemporaryFolder();
        private StubServer server;

        @Override
        protected void before() throws Throwable {
            folder.create();
        }

        @Override
        protected void after() {
            if (server != null) {
                server.stop();
            }
            folder.delete();
        }

        /** Starts the server with this config text. */
        public void start(String config) throws Exception {
            File configFile = new File(folder.getRoot(), "config.txt");
            Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
            // The port comes from the app's own server URL resource, so the app's requests reach
            // this server.
            String base = RuntimeEnvironment.getApplication().getString(R.string.app_server_url);
            server = new StubServer(Uri.parse(base).getPort(), configFile, folder.getRoot());
            server.start();
        }
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen that `from` opened last, checked to be of this type, created and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second follow needs a second
        // started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

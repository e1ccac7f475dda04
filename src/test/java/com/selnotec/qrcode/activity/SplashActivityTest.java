/*
 * Exercises SplashActivity's launch flow: the privacy dialog on first run, the no-network error
 * dialog, and the online config fetched from the local Server rule. launch() builds the activity
 * as the launcher would and idles the looper. Tests that wait on the background fetch poll with
 * idleUntil(opened(...)) until some activity has been started. The privacy dialog depends on
 * AppPrefs.isPrivacyDialogPending, which the config tests clear first so they reach the fetch.
 */
package com.selnotec.qrcode.activity;

import static com.selnotec.qrcode.AppTestSupport.follow;
import static com.selnotec.qrcode.AppTestSupport.idle;
import static com.selnotec.qrcode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selnotec.qrcode.AppTestSupport.Server;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * As a JUnit rule, its setup and teardown wrap every test. start(...) sets the reply body, and
     * a test that never calls it gets a failed fetch.
     */
    @Rule
    public Server server = new Server();

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private AppPrefs prefs() {
        return AppPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Uses peek rather than getNext, so the started intent stays queued for the follow() or
     * getNextStartedActivity call that comes after.
     */
    private static Callable<Boolean> opened(final SplashActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void firstLaunchShowsPrivacyDialogWhoseLinksAndButtonsWork() throws Exception {
        server.start("canUpdate=N");
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView text = dialog.findViewById(R.id.tv_see);
        // Expects two links. Index 0 is the agreement link, confirmed by the page title and the
        // yhxy.html URL.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        YinsiActivity page = follow(activity, YinsiActivity.class);
        assertEquals("用户协议", page.titleView.getText().toString());
        assertTrue(page.url.endsWith("yhxy.html"));

        dialog.findViewById(R.id.btn_agree).performClick();
        // The flag flips as soon as the user agrees, so the later launch in this test skips the
        // dialog.
        assertFalse(prefs().isPrivacyDialogPending());
        idleUntil(opened(activity));
        follow(activity, MainActivity.class);
        assertTrue(activity.isFinishing());

        // A later launch goes straight on, without the dialog.
        SplashActivity again = launch();
        idleUntil(opened(again));
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notAgreeingFinishes() {
        SplashActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notagree).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(prefs().isPrivacyDialogPending());
    }

    @Test
    public void withoutNetworkRetryRunsTheFlowAgainAndCancelFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network fails the activity's connectivity check, so the launch ends on the
        // network error dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity activity = launch();
        androidx.appcompat.app.AlertDialog error = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = error.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("网络连接异常"));

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        androidx.appcompat.app.AlertDialog again = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Retry must build a new dialog, which shows the flow ran again rather than reusing the
        // first one.
        assertTrue(again != error && again.isShowing());
        assertFalse(activity.isFinishing());

        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineConfigWithSplashAdIsStoredAndFallsBackToMain() throws Exception {
        prefs().setPrivacyDialogPending(false);
        // Two newline-separated config lines. This reply turns isShowAd on and stores each line as
        // its own entry.
        server.start("kaiping=CSJ-Y\nhome_chaping=GDT-Y\n");
        SplashActivity activity = launch();
        idleUntil(opened(activity));
        assertTrue(prefs().isShowAd());
        assertTrue(prefs().hasAdOpenConfigEntry("kaiping=CSJ-Y"));
        assertTrue(prefs().hasAdOpenConfigEntry("home_chaping=GDT-Y"));
        // The reply's kaiping value differs from the one the message names, so no splash object is
        // built and the flow falls back to MainActivity.
        assertNull("no GDT splash without kaiping=GDT-Y", ReflectionHelpers.getField(activity, "splashAD"));
        follow(activity, MainActivity.class);
    }

    @Test
    public void anyOtherReplyClearsTheStoredConfig() throws Exception {
        prefs().setPrivacyDialogPending(false);
        // Seeded so the test can see it removed when the fetch fails.
        prefs().saveAdOpenConfig("kaiping=GDT-Y");
        // No server: the fetch fails and gives no reply.
        SplashActivity activity = launch();
        idleUntil(opened(activity));
        assertFalse(prefs().isShowAd());
        assertFalse(prefs().hasAdOpenConfigEntry("kaiping=GDT-Y"));
        follow(activity, MainActivity.class);
        // After MainActivity nothing else was started, so the flow launched exactly one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

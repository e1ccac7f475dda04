/*
 * Drives the settings tab of the main screen under Robolectric and checks what each row does: the
 * share chooser, the agreement and privacy pages, the app-details settings screen, the clipboard
 * copy, the about page, the cache size and clearing, and the update row. Each test starts from
 * openSettings, which launches MainActivity with an update config string and switches to the
 * settings tab. The test then clicks rows by id and inspects the started intents, toasts, dialogs
 * or files that result. The update tests serve an APK from the Server rule and pass the dialog to
 * helpers shared with MainActivityTest.
 */
package com.selnotec.qrcode.fragment;

import static com.selnotec.qrcode.AppTestSupport.follow;
import static com.selnotec.qrcode.AppTestSupport.idleUntil;
import static com.selnotec.qrcode.activity.MainActivityTest.downloadAndInstall;
import static com.selnotec.qrcode.activity.MainActivityTest.launch;
import static com.selnotec.qrcode.activity.MainActivityTest.idleFor;
import static com.selnotec.qrcode.activity.MainActivityTest.serveApk;
import static com.selnotec.qrcode.activity.MainActivityTest.upgrade;
import static com.selnotec.qrcode.activity.MainActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.selnotec.qrcode.AppTestSupport.Server;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.AboutActivity;
import com.selnotec.qrcode.activity.MainActivity;
import com.selnotec.qrcode.activity.YinsiActivity;
import com.selnotec.qrcode.util.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Rule-managed HTTP server with a temporary folder; tests that need it place the APK with
     * serveApk and call start before building the download URL with url.
     */
    @Rule
    public Server server = new Server();

    /**
     * The config string goes straight to launch: an empty string where update state does not
     * matter, or "canUpdate=Y downUrl=..." and "canUpdate=N" to choose how the version row
     * behaves.
     */
    private static MainActivity openSettings(String config) {
        MainActivity activity = launch(config);
        activity.findViewById(R.id.settingRBtn).performClick();
        return activity;
    }

    private static void click(MainActivity activity, int row) {
        activity.findViewById(row).performClick();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShareOpenPagesSettingsAndCopyTheQqNumber() {
        MainActivity activity = openSettings("");
        click(activity, R.id.lly_share);
        // The share row starts a chooser whose EXTRA_INTENT is the actual send intent, so the send
        // intent is read out of the chooser rather than from the started-activity queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.toast_158), send.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.lly_yhxy);
        // follow takes the next started intent and builds the YinsiActivity it names; both rows
        // use the same page class and differ only in title and URL suffix.
        YinsiActivity page = follow(activity, YinsiActivity.class);
        assertEquals("用户协议", page.titleView.getText().toString());
        assertTrue(page.url.endsWith("yhxy.html"));
        click(activity, R.id.lly_yszc);
        page = follow(activity, YinsiActivity.class);
        assertEquals("隐私政策", page.titleView.getText().toString());
        assertTrue(page.url.endsWith("ystk.html"));

        click(activity, R.id.lly_power);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.selnotec.qrcode", settings.getDataString());

        click(activity, R.id.kefu_layout);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the shape of the copied number is checked, five or more digits, so a different
        // number still passes.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().matches("[0-9]{5,}"));
        assertEquals("QQ号已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheIcpPage() {
        MainActivity activity = openSettings("");
        click(activity, R.id.lly_about);
        AboutActivity about = follow(activity, AboutActivity.class);
        assertEquals("Version 1.0.5", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.icp_layout).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn", browser.getDataString());
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 1 << 20 is 1,048,576 bytes (1 MB) in the internal cache and 1 << 19 is 524,288 bytes
        // (0.5 MB) in the external cache; the row adds both directories and prints 1.5 MB with two
        // decimals, which gives "1.50MB".
        Files.write(new File(app.getCacheDir(), "a").toPath(), new byte[1 << 20]);
        Files.write(new File(app.getExternalCacheDir(), "b").toPath(), new byte[1 << 19]);
        MainActivity activity = openSettings("");
        assertEquals("1.50MB", text(activity, R.id.cache));
        // A 10-byte file written after the size was shown must also be removed, so clearing
        // deletes whatever is on disk at click time, not just what was counted.
        Files.write(new File(app.getCacheDir(), "c").toPath(), new byte[10]);
        click(activity, R.id.lly_cleancache);
        assertEquals("0.00MB", text(activity, R.id.cache));
        assertEquals(activity.getString(R.string.toast_046), ShadowToast.getTextOfLatestToast());
        // Both directories must be empty afterwards; resetting the label alone is not enough.
        assertEquals(0, app.getCacheDir().list().length + app.getExternalCacheDir().list().length);
    }

    @Test
    public void versionRowWithoutANewVersionSaysNewest() {
        MainActivity activity = openSettings("canUpdate=N");
        click(activity, R.id.lly_version);
        assertEquals(activity.getString(R.string.toast_052), ShadowToast.getTextOfLatestToast());
        // With canUpdate=N only the toast appears, and no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadRunningWhenThePageGoesIsLetGo() throws Exception {
        serveApk(server.folder.getRoot());
        server.start("");
        // The config is saved through AppPrefs directly instead of through launch, so the
        // ActivityController stays available for recreate below.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).saveAdOpenConfig("canUpdate=Y downUrl=" + url("qrcode.apk"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(600);
        click(controller.get(), R.id.lly_version);
        Dialog dialog = ShadowDialog.getLatestDialog();
        upgrade(dialog, "qrcode.apk");
        // Recreating mid-download must release exactly one service connection held by the old
        // activity, while the download itself goes on: the test then waits until the dialog's
        // number_bar, read through its private progress field, reaches 100.
        controller.recreate();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        idleUntil(() -> (int) ReflectionHelpers.getField(dialog.findViewById(R.id.number_bar), "progress") == 100);
    }

    @Test
    public void versionRowNeedsANetworkThenDownloadsAndInstalls() throws Exception {
        byte[] apk = serveApk(server.folder.getRoot());
        server.start("");
        MainActivity activity = openSettings("canUpdate=Y downUrl=" + url("qrcode.apk"));
        assertEquals("有新版本，点击升级", text(activity, R.id.version));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current network info is kept so it can be restored below; with no active network the
        // row must toast toast_048 and open no dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.lly_version);
        assertEquals(activity.getString(R.string.toast_048), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setActiveNetworkInfo(network);
        idleFor(600);
        click(activity, R.id.lly_version);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // downloadAndInstall finishes the download through the shown dialog and compares the
        // installed file with the served bytes in apk.
        downloadAndInstall(activity, dialog, apk);
    }
}

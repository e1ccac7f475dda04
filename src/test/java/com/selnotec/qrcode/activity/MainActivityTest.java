/*
 * Robolectric tests of the main screen: tab and pager syncing, the update dialog's download,
 * install and retry against StubServer, and the ad path when no update entry matches. They also
 * cover double back to exit, cache clearing at start, and the works list refreshing on update
 * events. The public static helpers are shared with other tests. They rely on the main looper
 * being paused, so time and posted work advance only through idleFor, idleUntil and idle.
 */
package com.selnotec.qrcode.activity;

import static android.os.Looper.getMainLooper;
import static com.selnotec.qrcode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.qrcode.AppTestSupport.Server;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.event.EventPoster;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.DownloadService;
import com.selnotec.qrcode.util.StorageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Server server = new Server();

    /** Starts the main screen with this online config stored and lets its 10 ms start task run. */
    public static MainActivity launch(String config) {
        // The config is stored before the activity is built, so the first start already sees it.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).saveAdOpenConfig(config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(20);
        return activity;
    }

    /** Lets the fake clock run on, e.g. past the 500 ms guard of OnSingleClickListener. */
    public static void idleFor(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A served APK of random bytes, at <server>/qrcode.apk. */
    public static byte[] serveApk(File folder) throws Exception {
        byte[] apk = new byte[100_000];
        // Seed 1 gives the same bytes on every run. 100 000 random bytes make a partial or
        // corrupted download show up in the byte comparison.
        new Random(1).nextBytes(apk);
        Files.write(new File(folder, "qrcode.apk").toPath(), apk);
        return apk;
    }

    public static String url(String file) {
        // URLs are built from the same resource the Server rule takes its port from, so they reach
        // the test server.
        return RuntimeEnvironment.getApplication().getString(R.string.app_server_url) + file;
    }

    /** Robolectric does not create bound services: the DownloadService that the next bind reaches. */
    public static void serviceForBind(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class).putExtra("url", url);
        // The service is created with the same intent the app binds with, and its binder is
        // registered for that intent's component. The app's bindService then connects to this
        // instance.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
    }

    /** Clicks the update dialog's upgrade button, the DownloadService fetching `file` from the server. */
    public static TextView upgrade(Dialog dialog, String file) {
        TextView sure = dialog.findViewById(R.id.tv_sure);
        shadowOf(dialog.getContext().getPackageManager()).setCanRequestPackageInstalls(true);
        serviceForBind(url(file));
        sure.performClick();
        // The button is disabled straight after the click, which shows the download has begun.
        assertFalse(sure.isEnabled());
        return sure;
    }

    /** Upgrade: download with a live progress bar, then install through the FileProvider. */
    public static void downloadAndInstall(Activity activity, Dialog dialog, byte[] apk) throws Exception {
        TextView sure = upgrade(dialog, "qrcode.apk");
        // Besides the bind, the download must also be started as a service carrying the same URL.
        assertEquals(url("qrcode.apk"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("url"));
        // This waits in real time for the download thread; the label only changes once the file is
        // complete.
        idleUntil(() -> sure.getText().toString().equals("点击安装"));
        assertEquals(100, (int) ReflectionHelpers.getField(dialog.findViewById(R.id.number_bar), "progress"));
        File file = new File(DownloadService.downloadDir, DownloadService.fileName);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // 600 ms of fake time passes the 500 ms single-click guard, without which the second click
        // on the same button would be dropped.
        idleFor(600);
        sure.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.selnotec.qrcode.fileprovider", install.getData().getAuthority());
        // The content URI points into a download folder through the FileProvider authority, and
        // the MIME type is the APK type.
        assertTrue(install.getData().getPath().endsWith("/download/qrcode.apk"));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pagesAndBottomButtonsStayInStep() {
        MainActivity activity = launch("");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // Clicking the settings button turns the pager to page 2, and turning the pager to page 1
        // checks the works button, so the link holds both ways.
        activity.findViewById(R.id.settingRBtn).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) activity.findViewById(R.id.worksRBtn)).isChecked());
    }

    @Test
    public void updateDialogDownloadsAndInstalls() throws Exception {
        byte[] apk = serveApk(server.folder.getRoot());
        server.start("");
        // Entries here are separated by spaces. With canUpdate and tipsUpdate set, the dialog
        // opens at start with its cancel button visible.
        MainActivity activity = launch("canUpdate=Y tipsUpdate=Y downUrl=" + url("qrcode.apk"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancle).getVisibility());
        downloadAndInstall(activity, dialog, apk);
    }

    @Test
    public void mustUpdateHidesCancelAndAFailedDownloadCanBeRetried() throws Exception {
        server.start("");
        // Commas, semicolons and newlines also separate entries, and mustUpdate=Y hides the cancel
        // button.
        launch("canUpdate=Y,tipsUpdate=Y;mustUpdate=Y\ndownUrl=" + url("missing.apk"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancle).getVisibility());
        // missing.apk is not in the server folder, so the download fails.
        TextView sure = upgrade(dialog, "missing.apk");
        // After the failure the button is enabled again with its original label, and the content
        // text asks for a retry.
        idleUntil(() -> sure.isEnabled());
        assertEquals("下载出现问题，请重试.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("立即升级", sure.getText().toString());
    }

    @Test
    public void withoutAnUpdateEntryTheInterstitialAdIsAsked() {
        // Entries match whole: neither "xcanUpdate=Y" nor "canUpdate=YES" is "canUpdate=Y".
        MainActivity activity = launch("xcanUpdate=Y canUpdate=YES tipsUpdate=Y home_chaping=GDT-Y");
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        // The GDT stand-in answers "no ad", so the CSJ one is asked next.
        assertNotNull(ReflectionHelpers.getField(activity, "adNative"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = launch("");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // System.exit would end the test JVM, so a SecurityManager turns the exit into an
        // exception that carries its status. checkPermission allows everything else, including
        // removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.dispatchKeyEvent(back);
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Finishing is already set when the exit was reached, which shows finish() ran before
        // System.exit(0).
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheFolderIsEmptiedAtStart() throws Exception {
        // A nested file shows that folders inside the cache are removed too, not only top-level
        // files.
        File cached = new File(StorageManager.getInstance().getCacheDirPath(), "old/tmp.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[10]);
        launch("");
        assertEquals(0, new File(StorageManager.getInstance().getCacheDirPath()).list().length);
    }

    @Test
    public void savedEventRefreshesTheWorksPage() throws Exception {
        MainActivity activity = launch("");
        activity.findViewById(R.id.worksRBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ViewGroup root = activity.findViewById(R.id.ll_root);
        // The root has two children while the works page has no rows, and 1036 expects one once a
        // row exists.
        idleUntil(() -> root.getChildCount() == 2);
        // The row is added straight to the database and points at a real empty file. Only the
        // posted update event tells the page to reload.
        new ImageTableDao().insertImage(server.folder.newFile("a.png").getPath(), 0);
        EventPoster.postEvent(EventPoster.UPDATE_EVENT, null);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("the empty view is gone", 1, root.getChildCount());
        // Lets the posted layout work run so the row's view holder exists.
        idleFor(100);
        assertNotNull(list.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void savedEventRefreshesTheWorksPageAfterARestore() throws Exception {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).saveAdOpenConfig("");
        // recreate() destroys and rebuilds the activity, so this checks that the rebuilt screen
        // still refreshes on the update event.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idleFor(20);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        new ImageTableDao().insertImage(server.folder.newFile("a.png").getPath(), 0);
        EventPoster.postEvent(EventPoster.UPDATE_EVENT, null);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }
}

/*
 * Drives HomeFragment inside MainActivity. grid() builds a fresh activity and returns the menu
 * RecyclerView, and tap() clicks an item by adapter position. A menu tap without permission shows
 * an explanation dialog, and clickIKnow() presses its button, which starts the permission request.
 * denyLastRequest() answers that request with denials, while grant() before clickIKnow() makes it
 * succeed. Scanning uses runForResult() to run CaptureActivity and pass its result back. The
 * public static helpers are shared with other fragment tests.
 */
package com.selnotec.qrcode.fragment;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static com.selnotec.qrcode.AppTestSupport.follow;
import static com.selnotec.qrcode.AppTestSupport.grant;
import static com.selnotec.qrcode.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.EditActivity;
import com.selnotec.qrcode.activity.MainActivity;
import com.selnotec.qrcode.activity.ScanResultActivity;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;
import com.selnotec.qrcode.widget.zxing.QrCodeGenerator;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Writes a QR code of this text, made by the app's own generator, as a PNG (shared with GzhFragmentTest). */
    public static void saveQr(File file, String text) {
        QRCodeConfig config = new QRCodeConfig();
        config.mQRCodeOption.msg = text;
        // A false return from saveBitmap fails the test here rather than later at decode time.
        assertTrue(BitmapUtil.saveBitmap(file.getPath(), new QrCodeGenerator().generate(config)));
    }

    /** Puts a QR code of this text where the camera stand-in looks. */
    public static void showCamera(String text) {
        saveQr(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "camera/scan.png"), text);
    }

    /** Runs the activity the app started for a result and hands its result back. */
    public static void runForResult(Activity from, Class<? extends Activity> type) {
        // Consumes the queued for-result intent, and the class check catches a wrong target early.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        Activity target = Robolectric.buildActivity(type, request).setup().get();
        // The target's result code and intent are read right after setup(), so only what it sets
        // during creation reaches the caller.
        shadowOf(from).receiveResult(request, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    /** Answers the system prompt of the last permission request with a denial, as the user would. */
    public static void denyLastRequest(Activity activity) {
        PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // One denial per requested permission, so a request for several permissions at once is
        // answered in full.
        int[] results = new int[ask.requestedPermissions.length];
        Arrays.fill(results, PERMISSION_DENIED);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        idle();
        // Drops the activity started after a denial, so later getNextStartedActivity calls see
        // only what follows.
        shadowOf(activity).getNextStartedActivity(); // the system prompt
    }

    public static void clickIKnow() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("我知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Set by grid(); follow(), runForResult() and denyLastRequest() act on it.
     */
    private MainActivity main;

    private RecyclerView grid() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main.findViewById(R.id.mGridFragmentHome);
    }

    private static void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void gridShowsNineMenusAndDropsScanOnHuaweiWithoutAds() {
        RecyclerView grid = grid();
        // Nine menus with scan last, at position 8. After the manufacturer is set and ads are
        // turned off, scan is gone, leaving eight menus with wifi last at 7.
        assertEquals(9, grid.getAdapter().getItemCount());
        TextView last = grid.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.tv_item_home_content);
        assertEquals("扫一扫", last.getText().toString());

        ShadowBuild.setManufacturer("HUAWEI");
        // Both conditions are set together, so this test does not show whether either one alone
        // removes scan.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setShowAd(false);
        grid = grid();
        assertEquals(8, grid.getAdapter().getItemCount());
        TextView wifi = grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_item_home_content);
        assertEquals("wifi", wifi.getText().toString());
    }

    @Test
    public void kindOpensEditorOnlyWithStoragePermission() {
        RecyclerView grid = grid();
        tap(grid, 0);
        clickIKnow();
        denyLastRequest(main);
        assertEquals("需要访问手机存储权限，请前往手机设置开启", ShadowToast.getTextOfLatestToast());

        tap(grid, 2);
        // Granting both before clickIKnow() means the request the dialog starts succeeds, and the
        // editor opens with the card kind's name.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickIKnow();
        assertEquals("名片", follow(main, EditActivity.class).getIntent().getStringExtra("name"));

        // Already granted: no dialog, the editor opens at once.
        ShadowDialog.reset();
        tap(grid, 7);
        // reset() cleared the earlier dialog, so null proves this tap showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("wifi", shadowOf(main).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void scanShowsTheTextAndCopiesIt() {
        // Must come before the tap, so the image is in place when CaptureActivity runs.
        showCamera("scanned text");
        RecyclerView grid = grid();
        tap(grid, 8);
        grant(Manifest.permission.CAMERA);
        clickIKnow();
        runForResult(main, CaptureActivity.class);
        ScanResultActivity result = follow(main, ScanResultActivity.class);
        TextView text = result.findViewById(R.id.edt_activity_qrcode_result);
        assertEquals("scanned text", text.getText().toString());

        result.findViewById(R.id.bt_activity_qrcode_result).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("scanned text", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanDeniedOrSeeingNoCodeOpensNothing() {
        RecyclerView grid = grid();
        tap(grid, 8);
        clickIKnow();
        denyLastRequest(main);
        assertEquals("需要访问相机权限，请前往手机设置开启", ShadowToast.getTextOfLatestToast());

        // Granted already: the camera opens at once; it sees no code.
        grant(Manifest.permission.CAMERA);
        ShadowDialog.reset();
        tap(grid, 8);
        assertNull(ShadowDialog.getLatestDialog());
        runForResult(main, CaptureActivity.class);
        // The next queued start is still the capture screen, not a result page, so a scan that
        // finds no code opens nothing further.
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
    }
}

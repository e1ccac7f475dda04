/*
 * Drives QrcodeShareActivity under Robolectric against a real saved code. open() generates a QR
 * bitmap, saves it to the image dir, inserts an ImageTableDao row and launches the activity with
 * that row's id and path. Each test then taps the share, save, delete and home entries and checks
 * the toasts, started intents, the public Pictures directory and the database. Storage permission
 * is granted through grant() when an action should succeed outright. Without it the activity shows
 * an explanation dialog, and answer() replays the system's reply through
 * onRequestPermissionsResult.
 */
package com.selnotec.qrcode.activity;

import static com.selnotec.qrcode.AppTestSupport.grant;
import static com.selnotec.qrcode.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.FileUtils;
import com.selnotec.qrcode.util.StorageManager;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;
import com.selnotec.qrcode.widget.zxing.QrCodeGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QrcodeShareActivityTest {

    /**
     * Mixes ASCII and CJK, so the decode round trip shows the text survives both generation and
     * the share provider intact.
     */
    private static final String MSG = "saved 二维码";
    /**
     * Set by open(); the tests read it afterwards to compare lengths and check deletion, so open()
     * must run first.
     */
    private File file;

    /** A code saved the way EditActivity saves it, opened with the extras EditActivity passes. */
    private QrcodeShareActivity open() {
        QRCodeConfig config = new QRCodeConfig();
        config.mQRCodeOption.msg = MSG;
        file = new File(StorageManager.getInstance().getImageDir(), "saved.png");
        BitmapUtil.saveBitmap(file.getPath(), new QrCodeGenerator().generate(config));
        // The returned row id goes into the image_id extra, tying the launched screen to this row.
        int id = new ImageTableDao().insertImage(file.getPath(), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeShareActivity.class)
                .putExtra("image_id", id).putExtra("image_path", file.getPath());
        // setup() runs create, start and resume, so the views are filled by the time the tests
        // read them.
        return Robolectric.buildActivity(QrcodeShareActivity.class, intent).setup().get();
    }

    private static String text(QrcodeShareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File[] album() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
    }

    @Test
    public void showsTheCodeAndSharesSavesDecodesAndGoesHome() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QrcodeShareActivity activity = open();
        assertEquals(file.getPath(), text(activity, R.id.tv_activity_qrcode_share_address));
        assertEquals(FileUtils.formatSize(file.length()), text(activity, R.id.tv_size));
        // The generator's default config gives a 400x400 bitmap. The label comes from the saved
        // file, as the corrupt-file test shows by getting an empty label.
        assertEquals("400x400px", text(activity, R.id.tv_px));
        // performLongClick returns true only when a listener consumed it; that listener decodes
        // the image and toasts its text.
        assertTrue(activity.findViewById(R.id.img_activity_qrcode_image).performLongClick());
        assertEquals(MSG, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.selnotec.qrcode.fileprovider", uri.getAuthority());
        // Reading through the content resolver proves the FileProvider URI resolves back to the
        // saved PNG, not just that the intent was built.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(MSG, QRCodeDecoder.decode(BitmapFactory.decodeStream(in)));
        }

        activity.findViewById(R.id.ll_save).performClick();
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file means the save copied once, and an equal length means it copied the
        // whole file.
        assertEquals(1, album().length);
        assertEquals(file.length(), album()[0].length());

        activity.findViewById(R.id.ll_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndRow() {
        QrcodeShareActivity activity = open();
        activity.findViewById(R.id.ll_delete).performClick();
        // Lets posted work run so the confirm dialog exists. The file must still be present until
        // confirm is pressed.
        idle();
        assertTrue(file.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertFalse(file.exists());
        assertTrue(new ImageTableDao().findAllImages().isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCodeWhoseFileIsCorruptStillOpens() throws Exception {
        // Reuses the first launch's intent, so the second activity gets the same image_id and path
        // but reads the overwritten file.
        Intent intent = open().getIntent();
        // Three bytes that BitmapFactory cannot decode. The screen must still show the path and
        // leave the pixel label empty.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        QrcodeShareActivity activity = Robolectric.buildActivity(QrcodeShareActivity.class, intent).setup().get();
        assertEquals(file.getPath(), text(activity, R.id.tv_activity_qrcode_share_address));
        assertEquals("", text(activity, R.id.tv_px));
    }

    /** Without storage access an explanation comes first; the request's answer decides. */
    @Test
    public void withoutPermissionExplainsThenActsOnTheAnswer() {
        QrcodeShareActivity activity = open();
        activity.findViewById(R.id.ll_share).performClick();
        // No grant here, so the reported denial leads straight to the refusal toast.
        answer(activity, "分享二维码作品，需要读写手机存储权限", PackageManager.PERMISSION_DENIED);
        assertEquals("由于您拒绝开启手机存储权限，无法分享二维码作品。", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_save).performClick();
        // The grant comes before the answer, so the shadow's permission state and the reported
        // result agree when the save runs.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(activity, "保存到手机相册，需要读写手机存储权限", PackageManager.PERMISSION_GRANTED);
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, album().length);
    }

    /**
     * Checks the explanation text, presses the positive button to start the request, and then
     * feeds back one result. The single-entry array assumes the request asked for one permission.
     */
    private static void answer(QrcodeShareActivity activity, String explanation, int result) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(explanation, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }
}

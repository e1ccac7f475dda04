/*
 * Robolectric tests of the editing screen's save flow. openStylePage drives the screen from text
 * entry to the style page, and the tests then save from there. They check the written PNG, the
 * ImageTableDao row, the toasts and the share screen that follows.
 */
package com.selnotec.qrcode.activity;

import static com.selnotec.qrcode.AppTestSupport.follow;
import static com.selnotec.qrcode.AppTestSupport.grant;
import static com.selnotec.qrcode.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.bean.ImageTable;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.fragment.QrcodeStyleFragment;
import com.selnotec.qrcode.fragment.style.QrcodeStyleFragmentTest;
import com.selnotec.qrcode.util.StorageManager;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /** EditActivity as the home page opens it for "文本", with storage granted, the content confirmed. */
    public static EditActivity openStylePage(String content) {
        // Storage is granted before the activity starts, so a save in these tests finds the
        // permissions already held.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("name", "文本");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The looper is idled after setup and after the confirm click, so posted work, including
        // fragment transactions, has run when this returns.
        idle();
        ((EditText) activity.findViewById(R.id.edit_fragment_default)).setText(content);
        activity.findViewById(R.id.tv_fragment_default_confirm).performClick();
        idle();
        return activity;
    }

    public static QrcodeStyleFragment stylePage(EditActivity activity) {
        // Returns the first QrcodeStyleFragment among the activity's top-level fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QrcodeStyleFragment) {
                return (QrcodeStyleFragment) f;
            }
        }
        throw new AssertionError("no style page");
    }

    private static File[] savedFiles() {
        // Lists the files in the app's image directory, which is where a save writes its PNG.
        return new File(StorageManager.getInstance().getImageDir()).listFiles();
    }

    @Test
    public void saveWritesADecodablePngAndARowThenOpensTheSavedCode() {
        // The content mixes Chinese and ASCII, so a matching decode also shows the text survived
        // encoding.
        EditActivity activity = openStylePage("保存 me");
        activity.findViewById(R.id.tv_edit_save).performClick();
        idle();
        File[] files = savedFiles();
        assertEquals(1, files.length);
        String path = files[0].getPath();
        // The saved file is decoded back with QRCodeDecoder to prove the written image is a
        // readable code of the content.
        assertEquals("保存 me", QRCodeDecoder.decode(BitmapFactory.decodeFile(path)));
        List<ImageTable> rows = new ImageTableDao().findAllImages();
        assertEquals(1, rows.size());
        assertEquals(path, rows.get(0).getImagePath());

        // The share screen must receive the new row's id and the file path as extras.
        QrcodeShareActivity share = follow(activity, QrcodeShareActivity.class);
        assertEquals(rows.get(0).getId(), share.getIntent().getIntExtra("image_id", 0));
        assertEquals(path, share.getIntent().getStringExtra("image_path"));
    }

    @Test
    public void anUndecodableStyleIsNeitherDecodedNorSaved() {
        EditActivity activity = openStylePage("blue");
        // The decoder reads only the blue channel, so pure blue modules look light.
        QrcodeStyleFragmentTest.pickColor(activity.getWindow().getDecorView(), R.id.ll_qr_color_foreground, -1);
        // A long click on the preview runs the readability check and reports a failure as a toast.
        // performLongClick returns true only if the click was handled.
        assertTrue(activity.findViewById(R.id.preview_qrcode_style).performLongClick());
        assertEquals("二维码无法识别，请重新调整后再试试", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_edit_save).performClick();
        idle();
        // Saving runs the same check with its own message, and nothing is written, stored or
        // opened.
        assertEquals("此二维码无法识别，请重新调整后再生成。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedFiles().length);
        assertTrue(new ImageTableDao().findAllImages().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWithoutStorageAccessToastsAndSavesNothing() {
        EditActivity activity = openStylePage("denied");
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permissions are denied after the page has opened, so only the save click finds them
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        activity.findViewById(R.id.tv_edit_save).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric does not answer permission requests by itself, so the test feeds back a
        // denial for the recorded request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("需要访问手机存储权限，请前往手机设置开启", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedFiles().length);
    }
}

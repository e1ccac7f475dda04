/*
 * Checks the form on EditActivity opened with the name "微信". The form fills its edit_fragment_gzh
 * field from three sources: a picture chosen in the album picker, a camera scan, or a lookup of an
 * account ID through the Server rule. open builds the activity and returns that field, and each
 * test reads the field's text after driving a source. The permission and camera helpers come from
 * HomeFragmentTest, and tests that need permissions grant them before calling open. The failure
 * paths check the toasts for an empty ID, a failed lookup, no network and a denied storage
 * permission.
 */
package com.selnotec.qrcode.fragment.content;

import static android.os.Looper.getMainLooper;
import static com.selnotec.qrcode.AppTestSupport.grant;
import static com.selnotec.qrcode.AppTestSupport.idle;
import static com.selnotec.qrcode.AppTestSupport.idleUntil;
import static com.selnotec.qrcode.fragment.HomeFragmentTest.clickIKnow;
import static com.selnotec.qrcode.fragment.HomeFragmentTest.denyLastRequest;
import static com.selnotec.qrcode.fragment.HomeFragmentTest.runForResult;
import static com.selnotec.qrcode.fragment.HomeFragmentTest.saveQr;
import static com.selnotec.qrcode.fragment.HomeFragmentTest.showCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.cjs.easyphotos.ui.EasyPhotosActivity;
import com.selnotec.qrcode.AppTestSupport.Server;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.EditActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GzhFragmentTest {

    /**
     * Started only by tests that call server.start; wechatIdMistakesToast leaves it stopped so the
     * lookup fails.
     */
    @Rule
    public Server server = new Server();

    private EditActivity edit;

    private EditText open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("name", "微信");
        edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Lets queued main-looper work finish so the form fragment is attached before its views
        // are looked up.
        idle();
        return edit.findViewById(R.id.edit_fragment_gzh);
    }

    /** Opens the WeChat-ID dialog, types the ID and presses its lookup button. */
    private void lookUp(String id) {
        edit.findViewById(R.id.tv_fragment_qrcode_wx).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wxid)).setText(id);
        // In this dialog negativeButton is the lookup button, not a cancel button.
        dialog.findViewById(R.id.negativeButton).performClick();
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares against the latest toast on every poll, so it becomes true once the
                // expected toast has been shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void pickedAlbumImageIsDecoded() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The QR image is written into the public Pictures folder so the album picker lists it.
        saveQr(new File(pictures, "gzh.png"), "http://weixin.qq.com/r/album");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditText text = open();
        edit.findViewById(R.id.tv_fragment_qrcode_choose).performClick();

        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, request).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The picker gives each picture its file path as content description, which is how the
        // item is found and clicked.
        picker.getWindow().getDecorView().findViewsWithText(found, new File(pictures, "gzh.png").getPath(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // The picker's result code and intent are handed back to edit through receiveResult.
        shadowOf(edit).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("http://weixin.qq.com/r/album", text.getText().toString());
    }

    @Test
    public void albumWithoutStorageExplainsThenToastsTheDenial() {
        open();
        edit.findViewById(R.id.tv_fragment_qrcode_choose).performClick();
        clickIKnow();
        // The explanation dialog's button must be pressed first so that a permission request
        // exists to deny; after the denial the album must not open.
        denyLastRequest(edit);
        assertEquals(edit.getString(R.string.nedd_read_storage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void cameraScanFillsTheForm() {
        // showCamera makes the camera deliver this content; runForResult then runs CaptureActivity
        // and returns its result to edit.
        showCamera("http://weixin.qq.com/r/camera");
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditText text = open();
        edit.findViewById(R.id.tv_fragment_qrcode_scan).performClick();
        runForResult(edit, CaptureActivity.class);
        assertEquals("http://weixin.qq.com/r/camera", text.getText().toString());
    }

    @Test
    public void wechatIdFetchesTheAccountCode() throws Exception {
        server.start("");
        final EditText text = open();
        lookUp("gh_test");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stub server answers an ID with QR_PREFIX plus that ID, so the field matches
                // only after the async lookup completes.
                return (StubServer.QR_PREFIX + "gh_test").equals(text.getText().toString());
            }
        });
    }

    @Test
    public void wechatIdMistakesToast() throws Exception {
        EditText text = open();
        lookUp("");
        assertEquals("公众号的微信号不能为空", ShadowToast.getTextOfLatestToast());
        // Same dialog, past its double-click guard; no server is running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wxid)).setText("gh_test");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.negativeButton).performClick();
        idleUntil(toast("获取失败，请检查微信号是否无误后，重试"));
        // A failed lookup leaves the field empty.
        assertEquals("", text.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the row shows toast_048 on click instead of opening the dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        edit.findViewById(R.id.tv_fragment_qrcode_wx).performClick();
        assertEquals(edit.getString(R.string.toast_048), ShadowToast.getTextOfLatestToast());
    }
}

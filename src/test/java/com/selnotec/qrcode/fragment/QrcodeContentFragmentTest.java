/*
 * Drives EditActivity's content page the way HomeFragment opens it. open(kind) passes the kind
 * name, and each form is filled by appending text. confirm() presses the form's button, checks
 * that the editor pager moved to page 1 with the style tab checked, and decodes the bitmap
 * QrcodeStyleFragment builds. Each test therefore asserts the exact text that ends up in the code.
 * The kind tab list and the form ViewPager are kept in step in both directions.
 */
package com.selnotec.qrcode.fragment;

import static com.selnotec.qrcode.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.EditActivity;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrcodeContentFragmentTest {

    /**
     * Kept so a test can recreate the activity; edit must then be refreshed from it, because the
     * old instance is replaced.
     */
    private ActivityController<EditActivity> controller;
    private EditActivity edit;

    /** EditActivity as HomeFragment opens it, with the style page's config posted and ready. */
    private void open(String kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("name", kind);
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        edit = controller.get();
        // Lets the style page's posted config arrive before any confirm.
        idle();
    }

    private EditText field(int id) {
        return edit.findViewById(id);
    }

    private void type(int id, String text) {
        // append adds to any existing text, so the site test's "old" text is still there when the
        // prefix buttons run.
        field(id).append(text);
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
    }

    private ViewPager pager(int id) {
        return edit.findViewById(id);
    }

    /** Confirms the form and returns what the style page's code decodes to. */
    private String confirm(int button) {
        click(button);
        assertEquals(1, pager(R.id.vp_activty_edit).getCurrentItem());
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_activity_edit_style)).isChecked());
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof QrcodeStyleFragment) {
                // Decoding the generated bitmap checks the whole path from form to image, not just
                // the string handed over.
                return QRCodeDecoder.decode(((QrcodeStyleFragment) f).createBitmap());
            }
        }
        // Reached only if no style fragment is attached.
        throw new AssertionError("no style page");
    }

    private boolean tabSelected(int position) {
        RecyclerView tabs = edit.findViewById(R.id.recycler_qrcode_content);
        return tabs.findViewHolderForAdapterPosition(position).itemView.isSelected();
    }

    @Test
    public void cardFormGoesToTheStylePage() {
        open("名片");
        type(R.id.edit_fragment_card_name, "李雷");
        type(R.id.edit_fragment_card_phone, "13800000000");
        type(R.id.edit_fragment_card_work, "工程师");
        type(R.id.edit_fragment_card_address, "北京");
        assertEquals("姓名：李雷\n电话：13800000000\n工作：工程师\n地址：北京", confirm(R.id.tv_fragment_card_confirm));
    }

    @Test
    public void kindTabsAndFormPagesStayInStep() {
        open("名片");
        ViewPager forms = pager(R.id.vp_qrcode_content);
        // The card kind opens at index 2 in both the form pager and the tab list; the card name
        // field being present confirms the page.
        assertEquals(2, forms.getCurrentItem());
        assertNotNull(edit.findViewById(R.id.edit_fragment_card_name));
        assertTrue(tabSelected(2));
        assertFalse(tabSelected(0));

        RecyclerView tabs = edit.findViewById(R.id.recycler_qrcode_content);
        tabs.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        assertEquals(5, forms.getCurrentItem());
        assertTrue(tabSelected(5));
        assertFalse(tabSelected(2));

        // Paging the forms directly must move the tab selection back as well.
        forms.setCurrentItem(0);
        idle();
        assertTrue(tabSelected(0));
        assertFalse(tabSelected(5));
    }

    @Test
    public void emptyTextToastsAndStaysThenTypedTextIsSent() {
        open("文本");
        click(R.id.tv_fragment_default_confirm);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // After the toast, an empty form leaves the editor pager on page 0.
        assertEquals(0, pager(R.id.vp_activty_edit).getCurrentItem());

        type(R.id.edit_fragment_default, "hello 二维码");
        assertEquals("hello 二维码", confirm(R.id.tv_fragment_default_confirm));
    }

    @Test
    public void typedTextIsSentAfterTheScreenIsRecreated() {
        open("文本");
        // recreate() rebuilds the activity and its fragments. Typed text must still reach the
        // style page through the new instances.
        edit = controller.recreate().get();
        idle();
        type(R.id.edit_fragment_default, "after a rotation");
        assertEquals("after a rotation", confirm(R.id.tv_fragment_default_confirm));
    }

    @Test
    public void phoneIsLabelled() {
        open("电话");
        type(R.id.edit_fragment_phone, "10086");
        assertEquals("电话：10086", confirm(R.id.tv_fragment_phone_confirm));
    }

    @Test
    public void addressJoinsItsFields() {
        open("地址");
        type(R.id.edit_fragment_address_province, "广东省");
        type(R.id.edit_fragment_address_city, "深圳市");
        type(R.id.edit_fragment_address_area, "南山区");
        type(R.id.edit_fragment_address_detail, "科技园1号");
        assertEquals("广东省深圳市南山区科技园1号", confirm(R.id.tv_fragment_address_confirm));
    }

    @Test
    public void siteButtonsSetPrefixCopyPasteAndClear() {
        open("网址");
        EditText site = field(R.id.edit_fragment_site);
        type(R.id.edit_fragment_site, "old");
        click(R.id.tv_fragment_site_http);
        assertEquals("http://", site.getText().toString());
        click(R.id.tv_fragment_site_https);
        type(R.id.edit_fragment_site, "qr.example");

        click(R.id.tv_fragment_site_copy);
        ClipboardManager cm = (ClipboardManager) edit.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://qr.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // Clear empties the field, and paste then brings back the copied text from the clipboard.
        click(R.id.img_fragment_site_clear);
        assertEquals("", site.getText().toString());
        click(R.id.tv_fragment_site_paste);
        assertEquals("https://qr.example", confirm(R.id.tv_fragment_site_confirm));
    }

    @Test
    public void emailDomainInsertsAtTheCursorOrAppends() {
        open("邮箱");
        EditText email = field(R.id.edit_fragment_email);
        type(R.id.edit_fragment_email, "ab");
        email.setSelection(1);
        click(R.id.tv_fragment_email_126);
        assertEquals("a@126.comb", email.getText().toString());

        email.setText("tom");
        email.setSelection(3);
        click(R.id.tv_fragment_email_qq);
        assertEquals("tom@qq.com", confirm(R.id.tv_fragment_email_confirm));
    }

    @Test
    public void wifiPayloadWithAndWithoutEncryption() {
        open("wifi");
        type(R.id.edit_fragment_wifi_name, "home");
        type(R.id.edit_fragment_wifi_pwd, "pwd");
        click(R.id.rb_fragment_wifi_wpa2);
        // The payload lists type, password and then SSID, each ending in a semicolon.
        assertEquals("WIFI:T:WPA2;P:pwd;S:home;", confirm(R.id.tv_fragment_wifi_confirm));

        ((RadioGroup) edit.findViewById(R.id.rg_fragment_wifi)).clearCheck();
        assertEquals("WIFI:P:pwd;S:home;", confirm(R.id.tv_fragment_wifi_confirm));
    }
}

/*
 * Checks the saved-codes list on the second tab of MainActivity: newest-first order, opening a
 * tapped code, a toast for a missing file, the empty view, and deletion in manage mode. Each test
 * first creates codes with saved, which writes a PNG and inserts its database row. openWorks then
 * builds a fresh MainActivity, switches to the works tab and waits until the RecyclerView holds
 * the expected number of children. openWorks sets the fields main, page and list, and the tap,
 * click and confirm helpers use them, so openWorks must run first in every test.
 */
package com.selnotec.qrcode.fragment;

import static com.selnotec.qrcode.AppTestSupport.follow;
import static com.selnotec.qrcode.AppTestSupport.idle;
import static com.selnotec.qrcode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.MainActivity;
import com.selnotec.qrcode.activity.QrcodeShareActivity;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

    private MainActivity main;
    private View page;
    private RecyclerView list;

    /** A saved code: a real PNG in the image folder and its row, a few ms after the previous one. */
    private static File saved(String name) throws Exception {
        File file = new File(StorageManager.getInstance().getImageDir(), name + ".png");
        BitmapUtil.saveBitmap(file.getPath(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        new ImageTableDao().insertImage(file.getPath(), 2);
        // The 5 ms pause keeps consecutive saves apart in time, and the newest-first order checked
        // below relies on that.
        Thread.sleep(5);
        return file;
    }

    private void openWorks(final int count) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.worksRBtn).performClick();
        // fragments[1] is the fragment behind worksRBtn; its root view is kept for finding the
        // list, the buttons and the empty view.
        page = main.fragments[1].getView();
        list = page.findViewById(R.id.recyclerView);
        waitForItems(count);
    }

    private void waitForItems(final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For a count of 0, an empty list is not enough, because the list is also empty
                // before loading finishes; the empty-state text view must have been added too.
                return list.getChildCount() == count && (count > 0 || emptyViewShown());
            }
        });
    }

    private boolean emptyViewShown() {
        ViewGroup root = page.findViewById(R.id.ll_root);
        // The empty view is expected to be the last child appended to ll_root, so only that child
        // is checked.
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof TextView && "暂无作品".equals(((TextView) last).getText().toString());
    }

    private void tap(int position) {
        // Position 0 is the newest code; the view holder is null for positions that are not laid
        // out, so only visible rows can be tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void click(int id) {
        // Advancing the main looper by a second before each click spaces repeated clicks on the
        // page apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(id).performClick();
        idle();
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        idle();
    }

    @Test
    public void listsNewestFirstAndOpensTheTappedCode() throws Exception {
        File older = saved("older");
        File newer = saved("newer");
        openWorks(2);
        assertFalse(emptyViewShown());
        tap(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QrcodeShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newer.getPath(), next.getStringExtra("image_path"));
        // The image_id extra must equal the id of the first row of findAllImages, which is the
        // newer code.
        assertEquals(new ImageTableDao().findAllImages().get(0).getId(), next.getIntExtra("image_id", 0));

        // With the older file deleted but its row kept, tapping it shows a toast and starts
        // nothing.
        assertTrue(older.delete());
        tap(1);
        assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Deleting the last code on its screen reloads the list through event 1001: no item is left. */
    @Test
    public void showsTheEmptyViewOnceTheLastCodeIsDeletedFromItsScreen() throws Exception {
        File only = saved("only");
        openWorks(1);
        assertFalse(emptyViewShown());
        tap(0);
        QrcodeShareActivity screen = follow(main, QrcodeShareActivity.class);
        screen.findViewById(R.id.ll_delete).performClick();
        idle();
        confirm();
        assertFalse(only.exists());
        waitForItems(0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void manageModeDeletesTheSelectedCodesAfterConfirm() throws Exception {
        File first = saved("first");
        File second = saved("second");
        File third = saved("third");
        openWorks(3);
        click(R.id.btn_manage);
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_bottom_bar).getVisibility());
        click(R.id.tv_delete);
        // Deleting with nothing selected only shows a toast.
        assertEquals("请先选择要删除的记录", ShadowToast.getTextOfLatestToast());

        // In manage mode a tap selects the row instead of opening it; position 0 is third, the
        // newest.
        tap(0);
        click(R.id.tv_delete);
        // The file stays on disk until the confirm dialog is accepted.
        assertTrue(third.exists());
        confirm();
        assertFalse(third.exists());
        assertEquals(2, new ImageTableDao().findAllImages().size());
        // A finished delete leaves manage mode and hides the bottom bar, so the next round presses
        // btn_manage again.
        assertEquals(View.GONE, page.findViewById(R.id.edit_bottom_bar).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        click(R.id.btn_manage);
        click(R.id.iv_select_all);
        click(R.id.tv_delete);
        confirm();
        assertFalse(first.exists() || second.exists());
        assertTrue(new ImageTableDao().findAllImages().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}

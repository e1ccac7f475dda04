/*
 * Checks ordering and merging in the two DAOs against the Robolectric database. ColorRecordDao
 * folds a repeated colour into a count and returns the ten newest. ImageTableDao lists its rows
 * newest first. Short sleeps between writes give each row its own millisecond timestamp.
 */
package com.selnotec.qrcode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotec.qrcode.bean.ColorRecord;
import com.selnotec.qrcode.bean.ImageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private static void save(ColorRecordDao dao, int color) throws InterruptedException {
        ColorRecord record = new ColorRecord();
        record.setColor(color);
        record.setCount(1);
        dao.saveColorRecord(record);
        // Rows are ordered by the save time in milliseconds.
        Thread.sleep(3);
    }

    @Test
    public void aRepeatedColourRaisesItsCountAndTheTenNewestComeFirst() throws Exception {
        ColorRecordDao dao = new ColorRecordDao();
        assertTrue(dao.findRecentColors().isEmpty());
        for (int i = 1; i <= 12; i++) {
            // Opaque alpha with i in the low byte, so masking with 0xFF later recovers 1 to 12.
            save(dao, 0xFF000000 | i);
        }
        // Saving colour 3 again raises its count to 2 and makes it newest. Thirteen saves over
        // twelve colours leave 3, then 12 down to 4; colours 1 and 2 fall outside the ten.
        save(dao, 0xFF000003);
        List<Integer> colors = new ArrayList<>();
        for (ColorRecord record : dao.findRecentColors()) {
            colors.add(record.getColor() & 0xFF);
            assertEquals(record.getColor() == 0xFF000003 ? 2 : 1, record.getCount());
        }
        assertEquals("[3, 12, 11, 10, 9, 8, 7, 6, 5, 4]", colors.toString());
    }

    @Test
    public void imagesComeNewestFirst() throws Exception {
        ImageTableDao dao = new ImageTableDao();
        int first = dao.insertImage("/a.png", 0);
        Thread.sleep(3);
        int second = dao.insertImage("/b.png", 0);
        List<ImageTable> images = dao.findAllImages();
        assertEquals(2, images.size());
        assertEquals(second, images.get(0).getId());
        assertEquals("/b.png", images.get(0).getImagePath());
        assertEquals(first, images.get(1).getId());
    }
}

/*
 * Keeps one row per color value: saving a new color inserts it, saving a known one raises that
 * row's count and timestamp, and findRecentColors returns the ten most recently used.
 */
package com.selnotec.qrcode.db;

import com.selnotec.qrcode.bean.ColorRecord;

import java.util.List;

import org.litepal.LitePal;

public class ColorRecordDao {

//    最近时间前10个颜色
    public List<ColorRecord> findRecentColors() {
        return LitePal.order("dateTime desc").limit(10).find(ColorRecord.class);
    }

//    存储颜色
    public void saveColorRecord(ColorRecord colorRecord) {
        // The color int is matched on its decimal text, passed as the query argument.
        List<ColorRecord> colorRecords = LitePal.where("color = ?", colorRecord.getColor() + "").find(ColorRecord.class);
        if (colorRecords.size() == 0) {
            colorRecord.setDateTime(System.currentTimeMillis());
            colorRecord.save();
        } else {
            // Only the first match is updated; the passed-in record is not saved, so its own count
            // is not added.
            ColorRecord newColorRecord = colorRecords.get(0);
            newColorRecord.setCount(newColorRecord.getCount() + 1);
            newColorRecord.setDateTime(System.currentTimeMillis());
            newColorRecord.update(newColorRecord.getId());
        }
    }
}

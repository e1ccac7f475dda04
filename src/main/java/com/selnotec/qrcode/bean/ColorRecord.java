/*
 * LitePal row for a used color value, its repeat count and its last-use time, read and written by
 * ColorRecordDao.
 */
package com.selnotec.qrcode.bean;

import org.litepal.crud.LitePalSupport;

public class ColorRecord extends LitePalSupport {
    private long id;
    private int color;
    private int count;
    /**
     * Epoch milliseconds of the latest save, set by ColorRecordDao; findRecentColors sorts on it.
     */
    private long dateTime;

    public int getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    public long getDateTime() {
        return dateTime;
    }

    public long getId() {
        return id;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(long id) {
        this.id = id;
    }
}

/*
 * LitePal row for a saved image, holding its file path, its creation time as epoch milliseconds
 * and as formatted text, and an operation type; ImageTableDao creates, lists and deletes these
 * rows.
 */
package com.selnotec.qrcode.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ImageTable extends LitePalSupport {

    /**
     * Filled in by LitePal on save; ImageTableDao.insertImage returns it.
     */
    private int id;
    private long timestamp;
    private String imagePath;
    private String date;
    private int operateType;
    /**
     * Left out of the table, so it only holds list selection state and is false on every row
     * freshly loaded from the database.
     */
    @Column(ignore = true)
    private boolean isSelected;

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public int getOperateType() {
        return operateType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

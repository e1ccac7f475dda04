/*
 * Stores, lists and deletes saved-image rows through LitePal, listing them newest first by
 * timestamp.
 */
package com.selnotec.qrcode.db;

import com.selnotec.qrcode.bean.ImageTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class ImageTableDao {

    public List<ImageTable> findAllImages() {

//        降序
        return LitePal.order("timestamp desc").find(ImageTable.class);
    }

    public void deleteImage(int id) {
        LitePal.delete(ImageTable.class, id);
    }

    /**
     * Stamps the row with one time reading twice, as milliseconds for sorting and as "yyyy-MM-dd
     * HH:mm:ss" text in the default time zone, then returns the id LitePal assigned on save.
     */
    public int insertImage(String imagePath, int operateType) {
        ImageTable imageTable = new ImageTable();
        long date = System.currentTimeMillis();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        imageTable.setImagePath(imagePath);
        imageTable.setTimestamp(date);
        imageTable.setDate(simpleDateFormat.format(new Date(date)));
        imageTable.setOperateType(operateType);
        imageTable.save();
        return imageTable.getId();
    }
}

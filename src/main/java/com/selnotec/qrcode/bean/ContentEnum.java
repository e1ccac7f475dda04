/*
 * Fixed list of the content kinds a QR code can be built from, each with a display title and a
 * plain icon drawable.
 */
package com.selnotec.qrcode.bean;

import com.selnotec.qrcode.R;

public enum  ContentEnum {
    TEXT("文本", R.drawable.icon_content_default),
    GZH("微信", R.drawable.icon_content_wx),
    CARD("名片", R.drawable.icon_content_card),
    PHONE("电话", R.drawable.icon_content_phone),
    ADDRESS("地址", R.drawable.icon_content_address),
    SITE("网址", R.drawable.icon_content_site),
    EMAIL("邮箱", R.drawable.icon_content_email),
    WIFI("wifi", R.drawable.icon_content_wifi),
    ;
    private String title;
    private int drawableId;

    ContentEnum(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * These setters change the shared enum constant, so a new value is seen wherever that constant
     * is used for the rest of the process.
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

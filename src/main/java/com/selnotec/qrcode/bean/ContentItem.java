/*
 * Pairs a content kind with a checked flag for one selectable list entry; getIconRes maps the kind
 * to a selector drawable rather than the enum's plain icon.
 */
package com.selnotec.qrcode.bean;

import com.selnotec.qrcode.R;

public class ContentItem {
    private ContentEnum content;
    private boolean checked;

    public ContentEnum getContent() {
        return content;
    }

    /**
     * Each of the eight kinds has its own selector; a null content throws NullPointerException,
     * since switching on a null enum reference does so in Java.
     */
    public int getIconRes() {
        switch (content) {
            case TEXT: {
                return R.drawable.drawable_content_default_selector;
            }
            case GZH: {
                return R.drawable.drawable_content_gzh_selector;
            }
            case ADDRESS: {
                return R.drawable.drawable_content_address_selector;
            }
            case PHONE: {
                return R.drawable.drawable_content_phone_selector;
            }
            case CARD: {
                return R.drawable.drawable_content_card_selector;
            }
            case SITE: {
                return R.drawable.drawable_content_site_selector;
            }
            case EMAIL: {
                return R.drawable.drawable_content_email_selector;
            }
            case WIFI: {
                return R.drawable.drawable_content_wifi_selector;
            }
        }
        // Reached only by a kind that has no case above, which then gets the default selector.
        return R.drawable.drawable_content_default_selector;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setContent(ContentEnum content) {
        this.content = content;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

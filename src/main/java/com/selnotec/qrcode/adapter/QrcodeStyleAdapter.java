/*
 * Supplies five style-editing pages to a view pager, creating each page fragment on first request
 * and caching it in a field so later requests return the same instance. Before a page is first
 * returned, configureFragment hands it the config and update listener stored by setConfig and
 * setCallback, so those setters need to run before the pager first asks for pages. Positions 0 to
 * 4 map in order to the color, style, logo, text and other pages.
 */
package com.selnotec.qrcode.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selnotec.qrcode.fragment.style.BaseQrcodeFragment;
import com.selnotec.qrcode.fragment.style.QrColorFragment;
import com.selnotec.qrcode.fragment.style.QrLogoFragment;
import com.selnotec.qrcode.fragment.style.QrOtherFragment;
import com.selnotec.qrcode.fragment.style.QrStyleFragment;
import com.selnotec.qrcode.fragment.style.QrTextFragment;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;

public class QrcodeStyleAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed to each page only when that page is created, so a later setConfig call does not reach
     * pages that already exist.
     */
    private QRCodeConfig config;
    private QrColorFragment colorFragment;
    private QrStyleFragment styleFragment;
    private QrLogoFragment logoFragment;
    private QrTextFragment textFragment;
    private QrOtherFragment otherFragment;
    private BaseQrcodeFragment.OnUpdateListener callback;

    public QrcodeStyleAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setConfig(QRCodeConfig config) {
        this.config = config;
    }

    public void setCallback(BaseQrcodeFragment.OnUpdateListener callback) {
        this.callback = callback;
    }

    /**
     * Only BaseQrcodeFragment subclasses receive the listener and config; any other fragment
     * passes through unchanged.
     */
    public void configureFragment(Fragment fragment) {
        if (fragment instanceof BaseQrcodeFragment) {
            BaseQrcodeFragment qrcodeFragment = (BaseQrcodeFragment) fragment;
            qrcodeFragment.setListener(callback);
            qrcodeFragment.setConfig(config);
        }
    }

    @Override
    public int getCount() {
        // Must match the number of position branches in getItem.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (colorFragment == null) {
                colorFragment = new QrColorFragment();
                configureFragment(colorFragment);
            }
            return colorFragment;
        } else if (position == 1) {
            if (styleFragment == null) {
                styleFragment = new QrStyleFragment();
                configureFragment(styleFragment);
            }
            return styleFragment;
        } else if (position == 2) {
            if (logoFragment == null) {
                logoFragment = new QrLogoFragment();
                configureFragment(logoFragment);
            }
            return logoFragment;
        } else if (position == 3) {
            if (textFragment == null) {
                textFragment = new QrTextFragment();
                configureFragment(textFragment);
            }
            return textFragment;
        } else if (position == 4) {
            if (otherFragment == null) {
                otherFragment = new QrOtherFragment();
                configureFragment(otherFragment);
            }
            return otherFragment;
        }
        // A position outside 0 to 4 returns the cached color page, which is still null if position
        // 0 has never been requested.
        return colorFragment;
    }
}

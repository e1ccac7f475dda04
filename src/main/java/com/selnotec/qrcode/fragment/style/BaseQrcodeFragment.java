package com.selnotec.qrcode.fragment.style;

import com.selnotec.qrcode.base.BaseFragment;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;

/**
 * Style pages change the shared config's fields in place, then call listener.onConfigChanged so the owner
 * can redraw. Both fields stay null until their setters run.
 */
public abstract class BaseQrcodeFragment extends BaseFragment {
    public interface OnUpdateListener {
        void onConfigChanged();
    }

    protected OnUpdateListener listener;
    protected QRCodeConfig config;

    public void setConfig(QRCodeConfig config) {
        this.config = config;
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }
}

/*
 * Base for the content-entry screens. Each subclass returns its text from getContent and calls a
 * callback supplied by the host when its confirm button is pressed.
 */
package com.selnotec.qrcode.fragment.content;

import com.selnotec.qrcode.base.BaseFragment;

public abstract class BaseContentFrament extends BaseFragment {

    protected FragmentCallback confirmCallback;

    public abstract String getContent();

    public void setConfirmCallback(FragmentCallback callback) {
        this.confirmCallback = callback;
    }

    public interface FragmentCallback {
        void call();
    }
}

/*
 * Stores the host Activity from onAttach in a public field that subclasses use.
 */
package com.selnotec.qrcode.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * 记录宿主界面的 Fragment
 */
public class AttachFragment extends Fragment {

    /**
     * 上下文, null until attached
     */
    public Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that is not an Activity leaves the field unchanged.
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
    }
}

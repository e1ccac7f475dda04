/*
 * DialogFragment that records the Activity it is attached to and runs show and dismiss without
 * letting exceptions escape. Dismiss always uses dismissAllowingStateLoss, so it can run after the
 * host has saved its state.
 */
package com.selnotec.qrcode.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 显示与关闭时忽略异常的 DialogFragment
 */
public class AttachDialogFragment extends DialogFragment {

    /**
     * 上下文
     */
    public Activity attachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Covers the older Activity callback; the Context overload below sets the field only when
        // the context is an Activity.
        this.attachedActivity = activity;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.attachedActivity = (Activity) context;
        }
    }

    /**
     * 显示
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing is caught and dropped, so a failed show leaves no dialog and
        // raises no error.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}

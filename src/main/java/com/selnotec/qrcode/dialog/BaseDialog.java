/*
 * Base for dialogs that take their content from a subclass layout. The constructor clears the
 * window background and inflates getLayoutId(). It then applies the full-width and bottom-gravity
 * window settings chosen by the two hooks, and finally calls initViews() followed by initData().
 * Touch dispatch is overridden so that a down press outside the focused EditText closes the soft
 * keyboard before the event is handled normally.
 */
package com.selnotec.qrcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Dialog 基类
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);

        this.context = context;

        // 设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Content must be set before initViews() so its findViewById calls find the inflated
        // views. All hooks run inside this constructor, before a subclass's own field initializers
        // execute, so such an initializer would later overwrite a value a hook assigned to the
        // same field.
        setContentView(getLayoutId());

        if (isFullScreenWidth()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Clearing the decor padding lets MATCH_PARENT reach the screen edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
        }

        if (isBottomAligned()) {
            // 设置window属性
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
        }

        // Views are looked up first so initData() can bind adapters and listeners to them.
        initViews();
        initData();
    }

    /**
     * 初始化布局
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 获取是否设置全屏宽度
     */
    protected boolean isFullScreenWidth() {
        return false;
    }

    /**
     * 是否设置底部对齐
     */
    protected boolean isBottomAligned() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down press is checked for the keyboard; that press still goes on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }


        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 点击EditText外部收起键盘
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // No focus, or focus on a non-EditText view, counts as inside, so the keyboard is left
        // alone. The bounds use strict comparisons: an EditText at (40,100) sized 200x50 keeps
        // touches with 40<x<240 and 100<y<150, and a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}

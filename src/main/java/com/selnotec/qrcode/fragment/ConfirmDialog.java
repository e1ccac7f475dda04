/*
 * Confirmation dialog fragment with a title, a message and cancel and confirm buttons, centered at
 * 80% of the screen width. Its texts come from the arguments that newInstance sets. Cancel
 * dismisses it, while confirm only calls the OnConfirmListener and leaves dismissing to that
 * listener. Both buttons use OnSingleClickListener.
 */
package com.selnotec.qrcode.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.StringUtils;

/**
 * @Description: 通用弹窗
 */
public class ConfirmDialog extends AttachDialogFragment {
    private OnConfirmListener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * The texts are stored as fragment arguments, which the framework restores when it re-creates
     * the fragment.
     */
    public static ConfirmDialog newInstance(String title, String content) {
        ConfirmDialog fragment = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 取消
     */
    public void cancelDialog() {
        dismiss();
    }

    /**
     * 确定
     */
    public void confirmDialog() {
        // Does not dismiss; with no listener set, confirm does nothing.
        if (listener != null) {
            listener.success();
        }
    }

    /**
     * 确定监听
     */
    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // A window feature must be requested before content is added, so this runs before the
        // fragment's view is placed into the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(params);

        final View view = inflater.inflate(R.layout.dialog_comfirm, container);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_tips);

        // 标题
        String title = "温馨提示";
        // The default title above applies only when there are no arguments; with arguments, a
        // missing or null title becomes "", and the layout's own title text stays.
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
        }
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }

        // 内容
        String content = "";
        if (getArguments() != null) {
            content = getArguments().getString("content", "");
        }
        // Empty content leaves the layout's text unchanged.
        if (StringUtils.isNotEmpty(content)) {
            contentView.setText(content);
        }

        // 取消
        cancelView = view.findViewById(R.id.bt_cancel);
        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                cancelDialog();
            }
        });

        // 确定
        confirmView = view.findViewById(R.id.bt_confirm);
        confirmView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDialog();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // For example, a screen 1080 px wide gives a dialog 864 px wide.
        int width = (int) (dm.widthPixels * 0.8); //宽度为屏幕80%
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside the dialog cancels it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public interface OnConfirmListener {
        /**
         * 确定回调
         */
        void success();
    }
}

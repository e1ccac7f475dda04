/*
 * Plain free-text entry. getContent returns the input exactly as typed, the clear icon empties it,
 * and confirm notifies the host callback.
 */
package com.selnotec.qrcode.fragment.content;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotec.qrcode.R;

public class DefaultFragment extends BaseContentFrament implements View.OnClickListener {

    private EditText contentInput;
    private ImageView clearIcon;
    private TextView confirmButton;

    @Override
    public void initView(View view) {
        contentInput = view.findViewById(R.id.edit_fragment_default);
        clearIcon = view.findViewById(R.id.img_fragment_default_clear);
        confirmButton = view.findViewById(R.id.tv_fragment_default_confirm);

        clearIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getContent() {
        return contentInput.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_default;
    }

    /**
     * Both clickable views share this handler and are told apart by id. Confirm returns early when
     * no callback has been set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_default_clear:
                contentInput.setText("");
                break;
            case R.id.tv_fragment_default_confirm:
                if (confirmCallback == null) return;
                confirmCallback.call();
                break;
        }
    }
}

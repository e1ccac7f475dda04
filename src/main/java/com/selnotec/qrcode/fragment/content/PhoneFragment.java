/*
 * Phone number entry whose content is the number with a label in front. The clear icon empties the
 * field, and confirm notifies the host callback if one is set.
 */
package com.selnotec.qrcode.fragment.content;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotec.qrcode.R;

public class PhoneFragment extends BaseContentFrament {

    private EditText phoneInput;
    private TextView confirmButton;
    private ImageView clearIcon;

    @Override
    public void initView(View view) {
        phoneInput = view.findViewById(R.id.edit_fragment_phone);
        clearIcon = view.findViewById(R.id.img_fragment_phone_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
        confirmButton = view.findViewById(R.id.tv_fragment_phone_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null) {
                    confirmCallback.call();
                }
            }
        });
    }

    @Override
    public String getContent() {
        // The label is added even when the field is empty, so this never returns an empty string.
        return "电话：" + phoneInput.getText().toString();
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone;
    }
}

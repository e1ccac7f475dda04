/*
 * Collects an address in four input fields and returns them as one string from getContent. The
 * confirm button only notifies the host through the callback held by the base class.
 */
package com.selnotec.qrcode.fragment.content;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotec.qrcode.R;

public class AddressFragment extends BaseContentFrament {

    private EditText provinceInput;
    private EditText cityInput;
    private EditText areaInput;
    private EditText detailInput;

    private TextView confirmButton;

    @Override
    public void initView(View view) {
        provinceInput = view.findViewById(R.id.edit_fragment_address_province);
        cityInput = view.findViewById(R.id.edit_fragment_address_city);
        areaInput = view.findViewById(R.id.edit_fragment_address_area);
        detailInput = view.findViewById(R.id.edit_fragment_address_detail);
        confirmButton = view.findViewById(R.id.tv_fragment_address_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be unset, and then the click does nothing.
                if (confirmCallback != null) {
                    confirmCallback.call();
                }
            }
        });
    }

    @Override
    public String getContent() {
        // The parts are joined with no separator: province A, city B, area C and detail D give
        // ABCD, and an empty field adds nothing.
        StringBuilder sb = new StringBuilder();
        sb.append(provinceInput.getText().toString())
                .append(cityInput.getText().toString())
                .append(areaInput.getText().toString())
                .append(detailInput.getText().toString());
        return sb.toString();
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_address;
    }
}

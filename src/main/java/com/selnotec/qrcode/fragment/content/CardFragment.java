/*
 * Builds a contact-card text from four inputs. The fragment is its own click listener, and that
 * listener only forwards confirm presses to the host callback when one is set.
 */
package com.selnotec.qrcode.fragment.content;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotec.qrcode.R;

public class CardFragment extends BaseContentFrament implements View.OnClickListener {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText workInput;
    private EditText addressInput;

    private TextView confirmButton;

    @Override
    public void initView(View view) {
        nameInput = view.findViewById(R.id.edit_fragment_card_name);
        phoneInput = view.findViewById(R.id.edit_fragment_card_phone);
        workInput = view.findViewById(R.id.edit_fragment_card_work);
        addressInput = view.findViewById(R.id.edit_fragment_card_address);
        confirmButton = view.findViewById(R.id.tv_fragment_card_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    /**
     * Each field gets a label prefix, and every part but the address ends with a newline, so the
     * result is always four lines. For example, name A, phone 1, work B and address C give four
     * labelled lines with no trailing newline. Empty inputs still keep their labels.
     */
    @Override
    public String getContent() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String work = workInput.getText().toString();
        String address = addressInput.getText().toString();
        String nameStr = "姓名：" + name + "\n";
        String phoneStr = "电话：" + phone + "\n";
        String workStr = "工作：" + work + "\n";
        String addressStr = "地址：" + address;
        return nameStr + phoneStr + workStr + addressStr;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm id is handled; clicks from any other view routed here are ignored.
        switch (v.getId()) {
            case R.id.tv_fragment_card_confirm:
                if (confirmCallback != null) {
                    confirmCallback.call();
                }
                break;
        }
    }
}

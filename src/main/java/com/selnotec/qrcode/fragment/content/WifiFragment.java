/*
 * Collects a network name, password and security type and formats them as a WIFI: payload string
 * for the code. initView wires the confirm button to the base callback. getContent reads the
 * checked radio and both fields fresh on each call, so it must only run after initView has found
 * the views.
 */
package com.selnotec.qrcode.fragment.content;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnotec.qrcode.R;

public class WifiFragment extends BaseContentFrament {
    private EditText ssidEdit;
    private EditText passwordEdit;
    private RadioGroup encryptionGroup;
    private RadioButton wepRadio;
    private RadioButton wpaRadio;
    private RadioButton wpa2Radio;
    private TextView confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi;
    }

    @Override
    public void initView(View view) {
        ssidEdit = view.findViewById(R.id.edit_fragment_wifi_name);
        passwordEdit = view.findViewById(R.id.edit_fragment_wifi_pwd);
        encryptionGroup = view.findViewById(R.id.rg_fragment_wifi);
        wepRadio = view.findViewById(R.id.rb_fragment_wifi_wep);
        wpaRadio = view.findViewById(R.id.rb_fragment_wifi_wpa);
        wpa2Radio = view.findViewById(R.id.rb_fragment_wifi_wpa2);
        confirmButton = view.findViewById(R.id.tv_fragment_wifi_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null)
                    confirmCallback.call();
            }
        });
    }

    @Override
    public String getContent() {
        // Parts are appended in the order type, password, name. For example, WPA2 with name Home
        // and password abc123 gives "WIFI:T:WPA2;P:abc123;S:Home;". With no radio checked the T:
        // part is left out, and empty fields give "P:;" and "S:;".
        StringBuilder builder = new StringBuilder();
        builder.append("WIFI:");
        switch (encryptionGroup.getCheckedRadioButtonId()) {
            case R.id.rb_fragment_wifi_wep:
                builder.append("T:WEP;");
                break;
            case R.id.rb_fragment_wifi_wpa:
                builder.append("T:WPA;");
                break;
            case R.id.rb_fragment_wifi_wpa2:
                builder.append("T:WPA2;");
                break;
        }

        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Values are appended exactly as typed, without trimming.
        builder.append("P:" + password + ";");
        builder.append("S:" + ssid + ";");

        return builder.toString();
    }

    @Override
    public void loadData() {

    }
}

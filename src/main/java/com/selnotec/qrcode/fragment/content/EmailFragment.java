/*
 * Email entry with quick buttons that insert a fixed domain suffix at the cursor. getContent
 * returns the raw text without any format check, and confirm notifies the host callback when one
 * is set.
 */
package com.selnotec.qrcode.fragment.content;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotec.qrcode.R;

public class EmailFragment extends BaseContentFrament implements View.OnClickListener {

    private EditText emailInput;
    private ImageView clearIcon;

    private TextView domainQqText;
    private TextView domain163Text;
    private TextView domain126Text;
    private TextView domainSohuText;

    private TextView confirmButton;

    @Override
    public void initView(View view) {
        emailInput = view.findViewById(R.id.edit_fragment_email);
        clearIcon = view.findViewById(R.id.img_fragment_email_clear);
        domainQqText = view.findViewById(R.id.tv_fragment_email_qq);
        domain163Text = view.findViewById(R.id.tv_fragment_email_163);
        domain126Text = view.findViewById(R.id.tv_fragment_email_126);
        domainSohuText = view.findViewById(R.id.tv_fragment_email_sohu);
        confirmButton = view.findViewById(R.id.tv_fragment_email_confirm);

        clearIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        domainQqText.setOnClickListener(this);
        domain163Text.setOnClickListener(this);
        domain126Text.setOnClickListener(this);
        domainSohuText.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getContent() {
        return emailInput.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_email;
    }

    /**
     * Each of the four domain buttons maps to exactly one suffix passed to insertSuffix, and the
     * clear icon empties the field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_email_clear:
                emailInput.setText("");
                break;
            case R.id.tv_fragment_email_qq:
                insertSuffix("@qq.com");
                break;
            case R.id.tv_fragment_email_163:
                insertSuffix("@163.com");
                break;
            case R.id.tv_fragment_email_126:
                insertSuffix("@126.com");
                break;
            case R.id.tv_fragment_email_sohu:
                insertSuffix("@sohu.com");
                break;

            case R.id.tv_fragment_email_confirm:
                if (confirmCallback == null) return;
                confirmCallback.call();
                break;
        }
    }

    /**
     * Inserts at the selection start only when that index lies strictly inside the text; otherwise
     * it appends. Example: text abc with the cursor at 1 becomes a, suffix, bc. With the cursor at
     * 3 (the end) or at -1 (no selection), the suffix is appended after abc.
     */
    private void insertSuffix(String suffix) {
        int index = emailInput.getSelectionStart();

        Editable editable = emailInput.getEditableText();
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, suffix);
        } else {
            editable.append(suffix);
        }
    }
}

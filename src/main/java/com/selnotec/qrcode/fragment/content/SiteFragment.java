/*
 * Lets the user type or edit a web address, which getContent hands back unchanged as the text to
 * encode. One click handler serves every button. The prefix buttons overwrite the field with a
 * scheme, clear empties it, copy and paste move the whole text through the system clipboard, and
 * confirm notifies whatever callback the base class holds.
 */
package com.selnotec.qrcode.fragment.content;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnotec.qrcode.R;

public class SiteFragment extends BaseContentFrament implements View.OnClickListener {
    private EditText inputEdit;
    private TextView httpButton;
    private TextView httpsButton;

    private TextView copyButton;
    private TextView pasteButton;
    private ImageView clearButton;
    private TextView confirmButton;

    /**
     * Copies only when the field has text, so an empty field neither overwrites the clipboard nor
     * shows the success toast.
     */
    private void copyToClipboard() {
        if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
            ClipboardManager cmbClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmbClipboard.setText(inputEdit.getText().toString());
            Toast.makeText(activity, "已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the whole field with the clipboard text rather than inserting it at the cursor;
     * when the clipboard text is null the field is left as it was.
     */
    private void pasteFromClipboard() {
        ClipboardManager cmbClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence cmbText = cmbClipboard.getText();
        if (cmbText != null) {
            inputEdit.setText(cmbText.toString());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_site;
    }

    @Override
    public void initView(View view) {
        // The views must be found here before any click or getContent call, since every other
        // method reads these fields.
        inputEdit = view.findViewById(R.id.edit_fragment_site);
        clearButton = view.findViewById(R.id.img_fragment_site_clear);
        httpButton = view.findViewById(R.id.tv_fragment_site_http);
        httpsButton = view.findViewById(R.id.tv_fragment_site_https);
        copyButton = view.findViewById(R.id.tv_fragment_site_copy);
        pasteButton = view.findViewById(R.id.tv_fragment_site_paste);
        confirmButton = view.findViewById(R.id.tv_fragment_site_confirm);


        clearButton.setOnClickListener(this);
        httpButton.setOnClickListener(this);
        httpsButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    /**
     * Returns the raw field text with no trimming or scheme check, so an empty field yields an
     * empty string.
     */
    @Override
    public String getContent() {
        return inputEdit.getText().toString();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_site_clear:
                inputEdit.setText("");
                break;
            case R.id.tv_fragment_site_http:
                inputEdit.setText("http://");
                inputEdit.setSelection(inputEdit.getText().length());
                break;
            case R.id.tv_fragment_site_https:
                inputEdit.setText("https://");
                inputEdit.setSelection(inputEdit.getText().length());
                break;

            case R.id.tv_fragment_site_copy:
                copyToClipboard();
                break;

            case R.id.tv_fragment_site_paste:
                pasteFromClipboard();
                break;
            case R.id.tv_fragment_site_confirm:
                // Confirm does nothing when no callback has been set.
                if (confirmCallback != null)
                    confirmCallback.call();
                break;
        }
    }
}

/*
 * Shows scanned text, received as the "data" extra, in an editable field. A button copies that
 * text to the system clipboard as plain text labelled "qrcode", and a back icon closes the screen.
 * onCreate calls initViews before showResult because showResult writes into the field that
 * initViews finds.
 */
package com.selnotec.qrcode.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnotec.qrcode.R;

public class ScanResultActivity extends BaseActivity  implements View.OnClickListener {
    private EditText edt_result_text;
    private Button bt_copy;
    private ImageView img_back;
    /**
     * Holds the value from the intent, not the field's current text. The copy button therefore
     * copies the original result even after the user edits the field.
     */
    private String result_text;

    public void showResult(){
        Intent intent = getIntent();
        result_text = intent.getStringExtra("data");
        edt_result_text.setText(result_text);
    }
    public void initViews(){
        img_back = findViewById(R.id.img_activity_qrcode_return);
        edt_result_text= findViewById(R.id.edt_activity_qrcode_result);
        bt_copy = findViewById(R.id.bt_activity_qrcode_result);
        bt_copy.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both views share this listener, and the clicked view's id picks the action.
        switch (view.getId()){
            case R.id.img_activity_qrcode_return:
                finish();
                break;
            case  R.id.bt_activity_qrcode_result:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("qrcode", result_text);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The toast runs right after setPrimaryClip, with no check of the result.
                Toast.makeText(this,"已成功复制到剪贴板",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_result);
        initViews();
        showResult();
    }
}

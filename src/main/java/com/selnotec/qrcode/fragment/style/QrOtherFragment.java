/*
 * Turns the padding, radius and image-size fields and the error-level radio group into QR code
 * options. initView looks up every view and then binds the listeners. Each handler writes into
 * config.mQRCodeOption and then calls listener.onConfigChanged() so the preview can redraw. A
 * blank field restores a fixed default, and a number outside the allowed range is clamped.
 * onVisible copies the stored error level back onto the radio buttons whenever the panel is shown
 * again.
 */
package com.selnotec.qrcode.fragment.style;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnotec.qrcode.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QrOtherFragment extends BaseQrcodeFragment {
    private EditText paddingEdit;
    private EditText radiusEdit;
    private EditText imageSizeEdit;
    private RadioGroup gradeGroup;
    private RadioButton highGradeButton;
    private RadioButton middleGradeButton;
    private RadioButton lowGradeButton;
    private RadioButton lowestGradeButton;

    @Override
    public void loadData() {

    }

    /**
     * Must run after initView has assigned every view field, since it uses all of them. Through
     * the final setChecked it also uses config and listener straight away, so both must already be
     * set.
     */
    private void bindListeners(){
        paddingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed so that input made only of spaces counts as blank.
                String s = editable.toString().trim();
                if (TextUtils.isEmpty(s)){
                    // A blank field stores the default padding of 22 rather than keeping the last
                    // typed value in the config.
                    config.mQRCodeOption.padding = 22;
                    listener.onConfigChanged();
                }else {
                    // Assumes the text is a whole int; any other text makes parseInt throw
                    // NumberFormatException.
                    int padding = Integer.parseInt(s);
                    if (padding > 50){
                        padding = 50;
                        // Writing the clamped value back re-enters this method. For example,
                        // typing 75 stores 50, and setText fires afterTextChanged with "50". That
                        // value is not above 50, so the second pass only stores 50 again and the
                        // recursion stops.
                        paddingEdit.setText(padding+"");
                        // setText moves the cursor to the start, so it is put back at the end for
                        // further typing.
                        paddingEdit.setSelection(paddingEdit.getText().toString().length());
                    }
                    config.mQRCodeOption.padding = padding;
                    listener.onConfigChanged();
                }
            }
        });

        radiusEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                if (TextUtils.isEmpty(s)){
                    // A blank field means radius 0.
                    config.mQRCodeOption.radius = 0;
                    listener.onConfigChanged();
                }else {
                    int radius = Integer.parseInt(s);
                    // Same clamp-and-rewrite as padding but capped at 30, so "45" becomes "30" in
                    // both the field and the config.
                    if (radius > 30){
                        radius = 30;
                        radiusEdit.setText(radius+"");
                        radiusEdit.setSelection(radiusEdit.getText().toString().length());
                    }
                    config.mQRCodeOption.radius = radius;
                    listener.onConfigChanged();
                }
            }
        });

        imageSizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                if (TextUtils.isEmpty(s)){
                    // Width and height are always set together, so the image stays square; a blank
                    // field restores 400 by 400.
                    config.mQRCodeOption.w = 400;
                    config.mQRCodeOption.h = 400;
                    listener.onConfigChanged();
                }else {
                    int size = Integer.parseInt(s);
                    // Values under 100 are raised to 100 in the config only; the field keeps what
                    // was typed. Each keystroke fires this method, so typing "250" stores 100 for
                    // "2" and "25" and then 250.
                    if (size < 100){
                        size = 100;
                    }
                    config.mQRCodeOption.w = size;
                    config.mQRCodeOption.h = size;
                    listener.onConfigChanged();
                }
            }
        });

        gradeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Marks the checked button in bold and every other child in normal weight. Every
                // child of the group must be a RadioButton, or the cast throws.
                for (int i  = 0 ; i < radioGroup.getChildCount(); i++){
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.getId() == checkId){
                        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                        radioButton.setTypeface(typeface);
                    }else {
                        Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                        radioButton.setTypeface(typeface);
                    }
                }
                // The mapping goes by id: high gives H, middle gives Q, low gives M and lowest
                // gives L. An id outside these four leaves errorGrade unchanged but still
                // notifies.
                switch (checkId){
                    case R.id.rb_fragment_qrcode_grade_high:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.H;
                        break;
                    case R.id.rb_fragment_qrcode_grade_low:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.M;
                        break;
                    case R.id.rb_fragment_qrcode_grade_lowest:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.L;
                        break;
                    case R.id.rb_fragment_qrcode_grade_middle:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.Q;
                        break;
                }
                listener.onConfigChanged();
            }
        });
        // Checked after the listener is attached, so the callback runs once during setup. It
        // stores H, bolds the high button and notifies.
        highGradeButton.setChecked(true);
    }

    @Override
    public void initView(View root) {
        paddingEdit = root.findViewById(R.id.edt_fragment_qrcode_padding);
        radiusEdit = root.findViewById(R.id.edt_fragment_qrcode_radius);
        imageSizeEdit = root.findViewById(R.id.edt_fragment_qrcode_imagesize);
        gradeGroup = root.findViewById(R.id.rg_fragment_qrcode_grade);
        highGradeButton = root.findViewById(R.id.rb_fragment_qrcode_grade_high);
        middleGradeButton = root.findViewById(R.id.rb_fragment_qrcode_grade_middle);
        lowGradeButton = root.findViewById(R.id.rb_fragment_qrcode_grade_low);
        lowestGradeButton = root.findViewById(R.id.rb_fragment_qrcode_grade_lowest);

        // Bound only after all the lookups above, because bindListeners touches every view field.
        bindListeners();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Restores the radio selection from the stored level, for example after the panel was
        // hidden. If the matching button is already checked, setChecked fires nothing. Otherwise
        // the group callback stores the same level again and notifies.
        switch (config.mQRCodeOption.errorGrade){
            case L:
                lowestGradeButton.setChecked(true);
                break;
            case H:
                highGradeButton.setChecked(true);
                break;
            case Q:
                middleGradeButton.setChecked(true);
                break;
            case M:
                lowGradeButton.setChecked(true);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_other;
    }
}

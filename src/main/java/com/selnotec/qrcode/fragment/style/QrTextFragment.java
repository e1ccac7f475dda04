/*
 * Edits the text drawn with the QR code: its content, size, color, stroke and position, all stored
 * in config.mLogoOption. initView wires the text field and the stroke seek bar directly and sends
 * every tap to onClick. onClick toggles the stroke choice, picks one of three positions, opens the
 * size popup or the color picker, or clears the text. The size popup is built on first use and
 * offers sizes from 12 to 32. The color picker reports back through onColorPicked, and each change
 * ends with listener.onConfigChanged().
 */
package com.selnotec.qrcode.fragment.style;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.QrCodeTextSizeAdapter;
import com.selnotec.qrcode.dialog.ColorPickerDialog;
import com.selnotec.qrcode.dialog.SpinnerPopup;
import com.selnotec.qrcode.util.DisplayUtil;
import com.selnotec.qrcode.views.ColorView;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;

import java.util.ArrayList;

public class QrTextFragment extends BaseQrcodeFragment implements View.OnClickListener, ColorPickerDialog.OnColorPickedListener {

    private EditText logoTextEdit;
    private ImageView clearButton;
    private TextView textSizeLabel;
    private TextView textSizeValueText;
    private TextView textColorLabel;
    private ColorView textColorView;

    private TextView strokeWhiteText;
    private TextView strokeBlackText;

    private SeekBar strokeSeekBar;

    private TextView topPositionText;
    private TextView middlePositionText;
    private TextView bottomPositionText;

    /**
     * Built by setupTextSizePopup on the first size tap and null until then.
     */
    private SpinnerPopup<QrCodeTextSizeAdapter.QrCodeTextSizeHolder> textSizePopup;

    @Override
    public void loadData() {

    }

    private void setupTextSizePopup(){
        textSizePopup = new SpinnerPopup<>(activity);
        textSizePopup.setSize(DisplayUtil.dpToPx(50),DisplayUtil.dpToPx(150));
        ArrayList<Integer> sizeList = new ArrayList<>();
        // Gives 21 entries: i runs from 0 to 20, producing sizes 12, 13 and so on up to 32.
        for (int i = 0; i <= 20; i ++){
            sizeList.add(12+i);
        }
        QrCodeTextSizeAdapter sizeAdapter = new QrCodeTextSizeAdapter(sizeList,activity);
        sizeAdapter.setOnTextSizeSelectListener(new QrCodeTextSizeAdapter.TextSizeListener() {
            @Override
            public void onTextSizeSelected(int textSize) {
                config.mLogoOption.textSize = textSize;
                // Shows the chosen size in the value label, which can also be tapped to open the
                // popup again.
                textSizeValueText.setText(textSize+"");
                listener.onConfigChanged();
                textSizePopup.dismiss();
            }
        });
        textSizePopup.setAdapter(sizeAdapter);
    }

    @Override
    public void initView(View root) {
        logoTextEdit = root.findViewById(R.id.edt_fragment_qrcode_logo_text);
        // Cleared before the watcher is attached, so this change does not reach the config.
        logoTextEdit.setText("");
        logoTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stored on every keystroke in onTextChanged, so the preview follows the field as
                // it is typed.
                String text = charSequence.toString();
                if (TextUtils.isEmpty(text))
                    text = "";
                config.mLogoOption.logoText = text;
                listener.onConfigChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton = root.findViewById(R.id.img_fragment_site_pattern_clear);
        textSizeLabel = root.findViewById(R.id.tv_fragment_qrcode_text_size);
        textSizeValueText = root.findViewById(R.id.tv_fragment_qrcode_text_size_value);
        textColorLabel = root.findViewById(R.id.tv_fragment_qrcode_text_color);
        textColorView = root.findViewById(R.id.view_fragment_qrcode_text_color);
        strokeWhiteText = root.findViewById(R.id.tv_text_sticker_strokewhite);
        strokeBlackText = root.findViewById(R.id.tv_text_sticker_strokeblack);
        strokeSeekBar = root.findViewById(R.id.sb_text_sticker_stroke_width);
        // setProgress runs before the seek-bar listener is attached, so it notifies nothing. The
        // width is therefore written to config by hand to keep the bar and the config in step.
        strokeSeekBar.setProgress(4);
        config.mLogoOption.strokeWidth = 4;
        topPositionText = root.findViewById(R.id.tv_text_sticker_top);
        middlePositionText = root.findViewById(R.id.tv_text_sticker_middle);
        bottomPositionText = root.findViewById(R.id.tv_text_sticker_bottom);

        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes into strokeWidth unscaled. This fires for changes made in code as
                // well as for drags, because fromUser is not checked.
                config.mLogoOption.strokeWidth = progress;
                listener.onConfigChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Neither stroke choice starts selected, and the two behave as a toggle pair where at most
        // one is on.
        strokeWhiteText.setSelected(false);
        strokeBlackText.setSelected(false);
        strokeWhiteText.setOnClickListener(this);
        strokeBlackText.setOnClickListener(this);

        topPositionText.setSelected(false);
        // Middle starts highlighted; this sets only the view state, not mLogoOption.postion.
        middlePositionText.setSelected(true);
        bottomPositionText.setSelected(false);
        topPositionText.setOnClickListener(this);
        middlePositionText.setOnClickListener(this);
        bottomPositionText.setOnClickListener(this);
        textSizeLabel.setOnClickListener(this);
        textSizeValueText.setOnClickListener(this);
        textColorLabel.setOnClickListener(this);
        textColorView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_fragment_site_pattern_clear:
                logoTextEdit.setText("");
                config.mLogoOption.logoText = "";
                listener.onConfigChanged();
                break;
            case R.id.tv_fragment_qrcode_text_size:
            case R.id.tv_fragment_qrcode_text_size_value:
                // The first tap builds and shows the popup. A tap while it is open only closes it,
                // and any other tap reopens it under the value label.
                if (textSizePopup == null){
                    setupTextSizePopup();
                }else if (textSizePopup.isShowing()){
                    textSizePopup.dismiss();
                    return;
                }
                textSizePopup.showAsDropDown(textSizeValueText,0,0);
                break;
            case R.id.tv_fragment_qrcode_text_color:
            case R.id.view_fragment_qrcode_text_color:
                ColorPickerDialog dialog = new ColorPickerDialog(activity);
                // The dialog opens with black preselected each time. The id 1 tags this picker so
                // onColorPicked can tell its result apart.
                dialog.setSelectedColor(Color.BLACK);
                dialog.setCallback(1,this);
                dialog.show();
                break;
            // text stroke: 0 = none, 1 = white, 2 = black
            case R.id.tv_text_sticker_strokewhite:
                // Toggles white, and turning it on forces black off. For example, with black on, a
                // tap on white leaves only white selected and stores STROKE_WHITE.
                strokeWhiteText.setSelected(!strokeWhiteText.isSelected());
                if (strokeWhiteText.isSelected()){
                    strokeBlackText.setSelected(false);
                }
                // Deselecting white sets STROKE_NO, which is correct because the block above cannot
                // leave black selected.
                config.mLogoOption.textStroke = strokeWhiteText.isSelected() ? QRCodeConfig.STROKE_WHITE : QRCodeConfig.STROKE_NO;
                listener.onConfigChanged();
                break;
            case R.id.tv_text_sticker_strokeblack:
                // Mirror of the white case: turning black on clears white, and turning it off
                // stores STROKE_NO.
                strokeBlackText.setSelected(!strokeBlackText.isSelected());
                if (strokeBlackText.isSelected()){
                    strokeWhiteText.setSelected(false);
                }
                config.mLogoOption.textStroke = strokeBlackText.isSelected() ? QRCodeConfig.STROKE_BLACK : QRCodeConfig.STROKE_NO;
                listener.onConfigChanged();
                break;
            // text position: 0 = middle, 1 = top, 2 = bottom
            case R.id.tv_text_sticker_top:
                // Exactly one position view stays selected. Each case selects its own view and
                // clears the other two before storing the matching constant.
                topPositionText.setSelected(true);
                middlePositionText.setSelected(false);
                bottomPositionText.setSelected(false);
                config.mLogoOption.postion = QRCodeConfig.POSTION_TOP;
                listener.onConfigChanged();
                break;
            case R.id.tv_text_sticker_middle:
                middlePositionText.setSelected(true);
                topPositionText.setSelected(false);
                bottomPositionText.setSelected(false);
                config.mLogoOption.postion = QRCodeConfig.POSTION_MIDDLE;
                listener.onConfigChanged();
                break;
            case R.id.tv_text_sticker_bottom:
                bottomPositionText.setSelected(true);
                topPositionText.setSelected(false);
                middlePositionText.setSelected(false);
                config.mLogoOption.postion = QRCodeConfig.POSTION_BOTTOM;
                listener.onConfigChanged();
                break;
        }
    }

    @Override
    public void onColorPicked(int pickerId, int color) {
        // Results from any other picker id are ignored; this class only issues id 1.
        if (pickerId == 1){
            config.mLogoOption.textColor = color;
            // The swatch background is updated to show the picked color.
            textColorView.setBackgroundColor(color);
            listener.onConfigChanged();

        }
    }
}

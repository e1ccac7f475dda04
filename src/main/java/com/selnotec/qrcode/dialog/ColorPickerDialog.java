/*
 * Color chooser with two panels: a five-column grid of preset colors, and a custom picker view
 * with a hex readout. Both panels write into selectedColor, the one value they share. The tabs
 * swap which panel is visible, and the custom tab seeds the picker with the current selectedColor.
 * Save reports selectedColor, together with the requestCode from setCallback, to the listener and
 * then dismisses; cancel only dismisses. setSelectedColor marks the matching preset so the grid
 * shows an earlier choice.
 */
package com.selnotec.qrcode.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.ColorPickerAdapter;
import com.selnotec.qrcode.views.ColorPickerView;

import java.util.ArrayList;

/**
 * 颜色选择弹窗
 */
public class ColorPickerDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 预设色值
     */
    public final static int[] PRESET_COLORS = new int[]{
            Color.WHITE, Color.BLACK, 0xFFF05B9D,0xFFDEAC8B,0xFF444693,0xFF426AB2,0xFFF25B6C,0xFFF57921,0xFF81752D,
            0xFF8552A1,0xFF867892,0xFFEF4136,0xFFAD6767,0xFFAA373E,0xFF1E953F,0xFF65C295,0xFFD9D6C3,0xFFC37E00,
            0xFFFFD401,0xFF8F4B38,
    };

    private ImageView cancelImage;
    private ImageView saveImage;
    private TextView titleText;
    private TextView hexText;

    // 预设颜色
    private RecyclerView colorList;
    private RelativeLayout presetPanel;
    private TextView presetTab;

    // 自定义颜色
    private RelativeLayout customPanel;
    private TextView customTab;
    private ColorPickerView colorPicker;

    private ArrayList<ColorPickerAdapter.ColorItem> colorItems;
    private ColorPickerAdapter colorAdapter;

    /**
     * Starts as opaque white; whichever comes last among a grid tap, a picker change and a
     * setSelectedColor call decides the value saved.
     */
    private int selectedColor = 0xFFFFFFFF;
    private OnColorPickedListener callback;

    /**
     * Returned unchanged to the listener so one listener can tell several pickers apart; stays -1
     * until setCallback is called.
     */
    private int requestCode = -1;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // One item per preset in array order, so grid position i shows PRESET_COLORS[i].
        colorItems = new ArrayList<>();
        for (int color : PRESET_COLORS) {
            ColorPickerAdapter.ColorItem colorItem = new ColorPickerAdapter.ColorItem();
            colorItem.color = color;
            colorItems.add(colorItem);
        }

        colorAdapter = new ColorPickerAdapter(colorItems, context);
        // Five columns, so the 20 presets fill four rows.
        colorList.setLayoutManager(new GridLayoutManager(context, 5));
        colorList.setAdapter(colorAdapter);

        colorAdapter.setOnColorSelectListener(new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // A grid tap only records the color; nothing is reported until save is tapped.
                selectedColor = color;
            }
        });
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.tv_dialog_color_picker_title);

        presetPanel = findViewById(R.id.rl_dialog_color_picker_list);
        colorList = findViewById(R.id.recycler_dialog_color_picker);

        customTab = findViewById(R.id.tv_dialog_color_picker_custom);
        customPanel = findViewById(R.id.rl_dialog_color_picker_custom);
        colorPicker = findViewById(R.id.selector_dialog_color_picker);

        presetTab = findViewById(R.id.tv_dialog_color_picker_preset);
        hexText = findViewById(R.id.tv_dialog_color_picker);

        cancelImage = findViewById(R.id.img_dialog_color_picker_cancel);
        saveImage = findViewById(R.id.img_dialog_color_picker_save);

        customTab.setOnClickListener(this);
        presetTab.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        saveImage.setOnClickListener(this);

        colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                selectedColor = color;
                // For an opaque color, %06X prints all eight hex digits, and dropping the first
                // two removes the alpha byte: 0xFF426AB2 gives "FF426AB2", then "426AB2", shown as
                // #426AB2.
                String hex = String.format("%06X", selectedColor);
                hex = hex.substring(2, hex.length());
                hexText.setText("#" + hex);
            }
        });
    }

    /**
     * 设置选择回调
     */
    public void setCallback(int requestCode, OnColorPickedListener callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /**
     * 设置选中值
     */
    public void setSelectedColor(int color) {
        // Only exact ARGB matches are marked, so a custom color that is not a preset leaves every
        // grid item unselected.
        selectedColor = color;

        for (ColorPickerAdapter.ColorItem item : colorItems) {
            if (item.color == selectedColor) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        // A full refresh redraws both the newly selected cell and any cell that lost its mark.
        colorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_color_picker_preset:
                titleText.setText("选择颜色");
                customPanel.setVisibility(View.GONE);
                presetPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_dialog_color_picker_custom:
                titleText.setText("自定义颜色");
                customPanel.setVisibility(View.VISIBLE);
                presetPanel.setVisibility(View.GONE);
                // Seeds the picker with the current choice, so moving over from the preset tab
                // starts at the last grid selection.
                colorPicker.setColor(selectedColor);
                String hex = String.format("%06X", selectedColor);
                hex = hex.substring(2, hex.length());
                hexText.setText("#" + hex);
                break;

            case R.id.img_dialog_color_picker_save:
                // setCallback must have been called before save is tapped, because the listener is
                // called directly here.
                callback.onColorPicked(requestCode, selectedColor);
                dismiss();
                break;

            case R.id.img_dialog_color_picker_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_color_picker;
    }

    @Override
    protected boolean isBottomAligned() {
        return false;
    }

    /**
     * Receives the requestCode given to setCallback and the chosen ARGB color.
     */
    public interface OnColorPickedListener {
        /**
         * 选中颜色回调
         */
        void onColorPicked(int requestCode, int color);
    }
}

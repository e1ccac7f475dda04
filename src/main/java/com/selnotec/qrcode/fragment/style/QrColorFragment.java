/*
 * Lets the user restyle the code's colours, gradient and background image by writing straight into
 * the shared config and then calling listener.onConfigChanged so the owner redraws. A click on a
 * row opens a colour picker tagged with a type number, and onColorPicked routes the chosen colour
 * back to the matching config field and preview swatch. The gradient radio group sets a style
 * number. The image row goes through a storage permission step to a single-photo album, and its
 * result under request code 200 becomes the background bitmap. config and listener must be set
 * before any row is clicked or a colour or photo comes back.
 */
package com.selnotec.qrcode.fragment.style;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.dialog.ColorPickerDialog;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.TempFileUtils;
import com.selnotec.qrcode.views.ColorView;
import com.cjs.easyphotos.EasyPhotos;
import com.cjs.easyphotos.models.album.entity.Photo;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class QrColorFragment extends BaseQrcodeFragment implements View.OnClickListener, ColorPickerDialog.OnColorPickedListener {
    private LinearLayout foregroundLayout;
    private LinearLayout gradientLayout;
    private LinearLayout outerLayout;
    private LinearLayout innerLayout;
    private LinearLayout imageLayout;
    private LinearLayout backgroundLayout;
    private RadioGroup gradientGroup;
    private RadioButton ovalGradientRadio;
    private RadioButton nullGradientRadio;

    /**
     * Preview swatches that mirror the chosen colours; they are repainted in onColorPicked and
     * when the gradient is switched off.
     */
    private ColorView foregroundColorView;
    private ColorView bgColorView;
    private ColorView gradientColorView;
    private ColorView outerColorView;
    private ColorView innerColorView;

    //选好的位图
    private Bitmap imageBitmap;
    /**
     * Held so the positive button can be restyled after show().
     */
    private AlertDialog permissionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_color;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void initView(View view) {
        foregroundColorView = view.findViewById(R.id.view_fragment_qrcode_style_precolor);
        bgColorView = view.findViewById(R.id.view_fragment_qrcode_style_bgcolor);
        gradientColorView = view.findViewById(R.id.view_fragment_qrcode_style_gradient);
        outerColorView = view.findViewById(R.id.view_fragment_qrcode_style_detect_outer);
        innerColorView = view.findViewById(R.id.view_fragment_qrcode_style_detect_inner);

        foregroundLayout = view.findViewById(R.id.ll_qr_color_foreground);
        gradientLayout = view.findViewById(R.id.ll_qr_color_gredient);
        outerLayout = view.findViewById(R.id.ll_qr_color_outer);
        backgroundLayout = view.findViewById(R.id.ll_qr_color_background);
        imageLayout = view.findViewById(R.id.ll_qr_color_image);
        innerLayout = view.findViewById(R.id.ll_qr_color_inner);
        gradientGroup = view.findViewById(R.id.rg_fragment_qrcode_gradient);
        nullGradientRadio = view.findViewById(R.id.rb_fragment_qrcode_gradient_null);
        ovalGradientRadio = view.findViewById(R.id.rb_fragment_qrcode_gradient_oval);

        foregroundLayout.setOnClickListener(this);
        gradientLayout.setOnClickListener(this);
        outerLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        innerLayout.setOnClickListener(this);

        // Bolds the checked button and un-bolds the others before the null check below. This means
        // the text styling updates even before config and listener are set; only the config write
        // and the redraw are skipped then.
        gradientGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Every child of the group is cast to RadioButton, so the layout must keep
                    // only radio buttons inside this group.
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.getId() == checkedId) {
                        rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        rb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }

                if (listener == null || config == null) return;

                // Each radio maps to a fixed gradientStyle number: oval 1, horizontal 2, vertical
                // 3, the negetive id 4, the positive id 5 and none 0. An id not listed leaves the
                // style unchanged but still triggers the redraw below.
                switch (checkedId) {
                    case R.id.rb_fragment_qrcode_gradient_oval:
                        config.mQRCodeOption.gradientStyle = 1;
                        break;

                    case R.id.rb_fragment_qrcode_gradient_horizontal:
                        config.mQRCodeOption.gradientStyle = 2;
                        break;

                    case R.id.rb_fragment_qrcode_gradient_vertical:
                        config.mQRCodeOption.gradientStyle = 3;
                        break;

                    case R.id.rb_fragment_qrcode_gradient_negetive:
                        config.mQRCodeOption.gradientStyle = 4;
                        break;

                    case R.id.rb_fragment_qrcode_gradient_positive:
                        config.mQRCodeOption.gradientStyle = 5;
                        break;

                    case R.id.rb_fragment_qrcode_gradient_null:
                        //无渐变
                        config.mQRCodeOption.gradientStyle = 0;
                        // Turning the gradient off also resets the gradient colour and its swatch
                        // to black, so the next gradient pick opens the picker preset to black.
                        config.mQRCodeOption.gradientColor = Color.BLACK;
                        gradientColorView.setBackgroundColor(Color.BLACK);
                        break;
                }

                listener.onConfigChanged();
            }
        });

        // Checking none at the end of setup runs the listener above if it changes the checked
        // button. When config and listener are already set, this writes style 0 and black and
        // redraws; otherwise only the bold styling is applied.
        nullGradientRadio.setChecked(true);
    }

    /**
     * Opens the album for one image under request code 200 by one of three routes. Before
     * Marshmallow it opens directly, and it also opens directly when write storage is already
     * granted. Otherwise it first shows an explanation dialog and then makes a runtime request for
     * read and write storage. Only the write permission is checked up front, though both are
     * requested.
     */
    private void pickImage() {
        if (CommonUtil.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The dialog cannot be cancelled, so the only way out is the positive button,
                // which dismisses it and then starts the permission request.
                permissionDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("需要允许读写手机存储权限(读写设备上的照片及文件)")
                        .setCancelable(false)
                        .setPositiveButton(getActivity().getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PermissionX.init(QrColorFragment.this)
                                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                                // The album opens only when every requested
                                                // permission is granted; a partial grant shows the
                                                // storage toast instead.
                                                if (allGranted) {
                                                    EasyPhotos.createAlbum(
                                                            QrColorFragment.this,
                                                            false,
                                                            false,
                                                            TempFileUtils.getAlbumEngine()
                                                    ).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                                                            .setCount(1)
                                                            .setPuzzleMenu(false)
                                                            .setCleanMenu(false)
                                                            .filter("image")
                                                            .start(200);
                                                } else {
                                                    Toast.makeText(getActivity(), getActivity().getString(R.string.nedd_read_storage), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        }).show();

                // Button styling must come after show() because AlertDialog.getButton returns null
                // until the dialog has been created.
                permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18.0f);
                permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.dialogSureBg));
            } else {
                //有权限了
                EasyPhotos.createAlbum(
                        QrColorFragment.this,
                        false,
                        false,
                        TempFileUtils.getAlbumEngine()
                ).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .filter("image")
                        .start(200);
            }
        } else {
            EasyPhotos.createAlbum(
                    QrColorFragment.this,
                    false,
                    false,
                    TempFileUtils.getAlbumEngine()
            ).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                    .setCount(1)
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .filter("image")
                    .start(200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the album's result for request code 200 with RESULT_OK is handled; a cancelled pick
        // or any other code does nothing beyond the superclass call.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // A missing list or a null first entry shows a toast and leaves the background
            // untouched.
            if (resultPhotos == null || resultPhotos.get(0) == null) {
                Toast.makeText(getActivity(), "请先选择图片", Toast.LENGTH_LONG).show();
                return;
            }

            Photo photo = resultPhotos.get(0);
            //回收之前的位图
            if (null != imageBitmap && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
            // The decoded photo becomes bgBitmap while bgColor is left as it was; a later
            // background colour pick clears this bitmap again.
            imageBitmap = BitmapUtil.decodeFileWithRotation(photo.path);
            config.mQRCodeOption.bgBitmap = imageBitmap;
            listener.onConfigChanged();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The type number passed to the picker is what onColorPicked switches on, so the two
        // mappings must stay in step. For example, the outer row passes 3 and its pick lands in
        // detectOuterColor. The image row opens the album instead of the picker.
        switch (v.getId()) {
            case R.id.ll_qr_color_background:
                showColorPicker(1, config.mQRCodeOption.bgColor);
                break;

            case R.id.ll_qr_color_foreground:
                showColorPicker(0, config.mQRCodeOption.qrColor);
                break;

            case R.id.ll_qr_color_outer:
                showColorPicker(3, config.mDetectOption.detectOuterColor);
                break;

            case R.id.ll_qr_color_inner:
                showColorPicker(2, config.mDetectOption.detectInnerColor);
                break;

            case R.id.ll_qr_color_image:
                pickImage();
                break;

            case R.id.ll_qr_color_gredient:
                showColorPicker(4, config.mQRCodeOption.gradientColor);
                break;
        }
    }

    /**
     * A new dialog is built for every pick, preset to the current colour. It is given the type to
     * report back and this fragment as the receiver, so onColorPicked gets the same type number.
     */
    private void showColorPicker(int type, int color) {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity);
        colorPickerDialog.setSelectedColor(color);
        colorPickerDialog.setCallback(type, this);
        colorPickerDialog.show();
    }

    /**
     * Each case writes config and repaints the matching swatch, then the redraw runs once at the
     * end. An unknown type throws before any redraw.
     */
    @Override
    public void onColorPicked(int type, int color) {
        // type: 0 前景色, 1 背景色, 2 定位点内色, 3 定位点外色, 4 渐变色
        switch (type) {
            case 0:
                config.mQRCodeOption.qrColor = color;
                foregroundColorView.setBackgroundColor(color);
                break;
            case 1:
                config.mQRCodeOption.bgColor = color;
                // Picking a background colour drops any chosen background image so the colour
                // shows. imageBitmap itself is kept and is only recycled on the next image pick.
                config.mQRCodeOption.bgBitmap = null;
                bgColorView.setBackgroundColor(color);
                break;
            case 2:
                config.mDetectOption.detectInnerColor = color;
                innerColorView.setBackgroundColor(color);
                break;
            case 3:
                config.mDetectOption.detectOuterColor = color;
                outerColorView.setBackgroundColor(color);
                break;
            case 4:
                // Picking a gradient colour switches to the oval style. If oval was not already
                // checked, checking it fires the group listener, which sets style 1 again and
                // calls onConfigChanged, so one pick can trigger two updates.
                config.mQRCodeOption.gradientColor = color;
                config.mQRCodeOption.gradientStyle = 1;
                gradientColorView.setBackgroundColor(color);
                ovalGradientRadio.setChecked(true);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
        listener.onConfigChanged();
    }

    @Override
    public void loadData() {

    }
}

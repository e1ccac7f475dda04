/*
 * Lets the user add a logo to the code: pick one image, set its width and choose how it is drawn,
 * with each change written into the shared config and followed by listener.onConfigChanged.
 * initView only finds the views and wires the choose button. loadData then attaches the size
 * watcher and shape listener and resets the shape to none, so config and listener must be in place
 * before loadData runs. The picked photo comes back under request code 201, becomes config's logo
 * bitmap and switches the shape to original.
 */
package com.selnotec.qrcode.fragment.style;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.TempFileUtils;
import com.cjs.easyphotos.EasyPhotos;
import com.cjs.easyphotos.models.album.entity.Photo;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class QrLogoFragment extends BaseQrcodeFragment {
    private RadioGroup shapeGroup;
    private RadioButton nullRadio;
    private RadioButton originalRadio;
    private RadioButton borderRadio;
    private RadioButton cornerRadio;
    private EditText sizeEdit;
    private TextView chooseButton;
    private TextView styleText;
    /**
     * This fragment's own reference to the last decoded logo, kept so it can be recycled when a
     * new logo is picked.
     */
    private Bitmap logoBitmap;
    private AlertDialog permissionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_logo;
    }

    @Override
    public void initView(View view) {
        styleText = view.findViewById(R.id.tv_fragment_qrcode_logo_style);
        shapeGroup = view.findViewById(R.id.rg_fragment_qrcode_logo_shape);
        nullRadio = view.findViewById(R.id.rb_fragment_qrcode_logo_null);
        originalRadio = view.findViewById(R.id.rb_fragment_qrcode_logo_original);
        borderRadio = view.findViewById(R.id.rb_fragment_qrcode_logo_border);
        cornerRadio = view.findViewById(R.id.rb_fragment_qrcode_logo_corner);
        chooseButton = view.findViewById(R.id.tv_fragment_qrcode_choose);
        sizeEdit = view.findViewById(R.id.edt_fragment_qrcode_logo_size);

        chooseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pickLogo();
            }
        });
    }

    @Override
    public void loadData() {
        // config and listener must be set before loadData, because these listeners write to config
        // and call onConfigChanged directly.
        sizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming lets input such as " 12 " parse as 12.
                String size = s.toString().trim();
                // Clearing the field keeps the last width instead of resetting it. Example: typing
                // "1" then "12" sets logoWidth to 1, then 12, with an onConfigChanged each time.
                if (TextUtils.isEmpty(size)) return;
                config.mLogoOption.logoWidth = Integer.parseInt(size);
                listener.onConfigChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // When config holds no logo bitmap, any check is forced back to none and the method
        // returns before styling or redraw. The forced check re-enters this listener once with the
        // none id, takes the same branch, and then stops because none is already checked.
        shapeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //没有图片时 只能选择无水印
                if (config.mLogoOption.logoBitmap == null) {
                    nullRadio.setChecked(true);
                    return;
                }

                // This bold styling is reached only once config holds a logo bitmap.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.getId() == checkedId) {
                        rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        rb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }

                // Radio ids map to logoStyle numbers: none 0, original 1, border 2, corner 3.
                // Every change that gets past the bitmap check ends in exactly one redraw here.
                switch (checkedId) {
                    case R.id.rb_fragment_qrcode_logo_corner:
                        //画圆角
                        config.mLogoOption.logoStyle = 3;
                        break;
                    case R.id.rb_fragment_qrcode_logo_original:
                        //原图
                        config.mLogoOption.logoStyle = 1;
                        break;
                    case R.id.rb_fragment_qrcode_logo_border:
                        //画边框
                        config.mLogoOption.logoStyle = 2;
                        break;
                    case R.id.rb_fragment_qrcode_logo_null:
                        //无水印
                        config.mLogoOption.logoStyle = 0;
                        break;
                }
                listener.onConfigChanged();
            }
        });

        // With no logo bitmap in config, this reset only forces none and returns without a redraw.
        // With a bitmap, it writes style 0 and redraws, provided the check changes the selected
        // button.
        nullRadio.setChecked(true);
    }

    /**
     * Opens a one-image album under request code 201, which onActivityResult checks. It opens
     * directly before Marshmallow or when write storage is already granted. Otherwise it first
     * shows a non-cancelable explanation dialog and then makes a runtime request for read and
     * write storage.
     */
    private void pickLogo() {
        if (CommonUtil.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("需要允许读写手机存储权限(读写设备上的照片及文件)")
                        .setCancelable(false)
                        .setPositiveButton(getActivity().getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button is the only way to close the dialog, and it
                                // leads straight into the permission request.
                                dialog.dismiss();
                                PermissionX.init(QrLogoFragment.this)
                                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                                // Any denied permission shows the storage toast
                                                // instead of opening the album.
                                                if (allGranted) {
                                                    EasyPhotos.createAlbum(
                                                            QrLogoFragment.this,
                                                            false,
                                                            false,
                                                            TempFileUtils.getAlbumEngine()
                                                    ).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                                                            .setCount(1)
                                                            .setPuzzleMenu(false)
                                                            .setCleanMenu(false)
                                                            .filter("image")
                                                            .start(201);
                                                } else {
                                                    Toast.makeText(getActivity(), getActivity().getString(R.string.nedd_read_storage), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        }).show();

                // Styling must come after show() because getButton returns null until the dialog
                // exists.
                permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18.0f);
                permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.dialogSureBg));
            } else {
                //有权限了
                EasyPhotos.createAlbum(
                        QrLogoFragment.this,
                        false,
                        false,
                        TempFileUtils.getAlbumEngine()
                ).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .filter("image")
                        .start(201);
            }
        } else {
            EasyPhotos.createAlbum(
                    QrLogoFragment.this,
                    false,
                    false,
                    TempFileUtils.getAlbumEngine()
            ).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                    .setCount(1)
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .filter("image")
                    .start(201);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 201 with RESULT_OK is handled; a cancelled pick changes nothing.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // A missing list or a null first entry shows a toast and keeps the current logo.
            if (resultPhotos == null || resultPhotos.get(0) == null) {
                Toast.makeText(getActivity(), "请先选择图片", Toast.LENGTH_LONG).show();
                return;
            }

            Photo photo = resultPhotos.get(0);
            //回收之前的位图
            if (null != logoBitmap && !logoBitmap.isRecycled()) {
                logoBitmap.recycle();
            }
            logoBitmap = BitmapUtil.decodeFileWithRotation(photo.path);
            // The bitmap must be stored in config before the radio is checked. The shape listener
            // forces none whenever config has no logo bitmap, so with the order reversed original
            // could not be selected.
            config.mLogoOption.logoBitmap = logoBitmap;
            config.mLogoOption.logoStyle = 1;
            // Checking original fires the shape listener, which sets style 1 again and calls
            // onConfigChanged, so it can run twice here. If original was already checked, no event
            // fires and style 1 comes from the line above.
            originalRadio.setChecked(true);
            listener.onConfigChanged();
        }
    }
}

/*
 * Displays one saved QR image whose path and database id arrive as the intent extras "image_path"
 * and "image_id". It shows the image, its path, its file size and its pixel size. From this screen
 * the user can share, save to the album, delete, go home, or long-press to decode the code. On
 * Marshmallow or later, share and save first check the storage permission. If it is missing, a
 * non-cancelable dialog requests it with code 100 for save or 101 for share, and
 * onRequestPermissionsResult resumes that same action once it is granted. The bitmap decoded in
 * loadImage is kept for the long-press decoder.
 */
package com.selnotec.qrcode.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.event.EventPoster;
import com.selnotec.qrcode.fragment.ConfirmDialog;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.FileUtils;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.ShareUtils;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;

import java.io.File;

public class QrcodeShareActivity extends BaseActivity {
    private ImageView imageView;

    /**
     * Set once in loadImage from the "image_path" extra, before any button can be clicked.
     * Display, size, decoding, sharing, saving and deleting all read this same path.
     */
    private String imagePath;
    /**
     * Defaults to 0 when the extra is absent. Only a positive id has a database row removed on
     * delete.
     */
    private int imageId;

    private TextView tvAddress;
    private TextView tvSize;
    private TextView tvPix;
    /**
     * Decoded with rotation applied. It stays null when decoding fails, and then long-press
     * decoding is skipped.
     */
    private Bitmap bitmap;
    private ConfirmDialog confirmDialog;
    private AlertDialog permissionDialog;

    /**
     * Builds the confirm dialog. On confirm it removes the file if present, removes the database
     * row and posts UPDATE_EVENT with a null payload only for a positive id, then toasts and
     * closes the screen. The toast and finish run whether or not a file or row existed.
     */
    private void confirmDelete() {
        this.confirmDialog = ConfirmDialog.newInstance("温馨提示", "确定要删除吗？");
        this.confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void success() {
                File file = new File(QrcodeShareActivity.this.imagePath);
                if (file.exists()) {
                    file.delete();
                }
                if (QrcodeShareActivity.this.imageId > 0) {
                    new ImageTableDao().deleteImage(QrcodeShareActivity.this.imageId);
                    EventPoster.postEvent(EventPoster.UPDATE_EVENT, null);
                }
                Toast.makeText(QrcodeShareActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                QrcodeShareActivity.this.finish();
            }
        });
        // The string is the fragment tag the dialog is shown under.
        this.confirmDialog.show(getSupportFragmentManager(), "picresultconfirm");
    }

    /**
     * Has three paths. Below Marshmallow it saves directly, because storage access is granted at
     * install time. With the permission already granted, it also saves directly. Otherwise it
     * explains and requests the permission, and the save waits for the result callback.
     */
    private void saveImageWithPermission() {
        if (CommonUtil.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.permissionDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("保存到手机相册，需要读写手机存储权限").setCancelable(false).setPositiveButton(getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Request code 100 is what onRequestPermissionsResult matches to resume
                        // saving.
                        QrcodeShareActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }).show();
                // The positive button exists only after show(), so styling has to come after it.
                this.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18.0f);
                // The button colour is also applied after show(), because the button only exists
                // from then on.
                this.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.dialogSureBg));
                return;
            }
            saveImageToAlbum();
            return;
        }
        saveImageToAlbum();
    }

    /**
     * Mirrors saveImageWithPermission, but uses its own message and request code 101 so the result
     * callback resumes sharing instead of saving.
     */
    private void shareImageWithPermission() {
        if (CommonUtil.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.permissionDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("分享二维码作品，需要读写手机存储权限").setCancelable(false).setPositiveButton(getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        QrcodeShareActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    }
                }).show();
                this.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18.0f);
                this.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.dialogSureBg));
                return;
            }
            shareImage();
            return;
        }
        shareImage();
    }

    /**
     * Sharing works on the file path, not on the decoded bitmap.
     */
    private void shareImage() {
        ShareUtils.shareFile(this, this.imagePath);
    }

    /**
     * initViews must run before loadImage, because loadImage writes into the views that initViews
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_share);
        initViews();
        loadImage();
    }

    /**
     * Only the first grant result is checked, since each request asks for a single permission. An
     * empty result array, as from a cancelled request, counts as a denial and shows the matching
     * toast. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImageToAlbum();
            } else {
                Toast.makeText(this, "由于您拒绝开启手机存储权限，无法访问相册。", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImage();
            } else {
                Toast.makeText(this, "由于您拒绝开启手机存储权限，无法分享二维码作品。", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads both extras, then fills the views. Glide loads the preview asynchronously. A separate
     * synchronous decode gives the pixel dimensions, for example "1080x1080px", and the bitmap
     * used for long-press decoding.
     */
    public void loadImage() {
        this.imageId = getIntent().getIntExtra("image_id", 0);
        this.imagePath = getIntent().getStringExtra("image_path");
        Glide.with(this).load(this.imagePath).into(this.imageView);
        this.bitmap = BitmapUtil.decodeFileWithRotation(this.imagePath);
        this.tvAddress.setText(this.imagePath);
        // A missing or unreadable file decodes to null and shows no pixel size.
        if (this.bitmap != null) {
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            this.tvPix.setText(width + "x" + height + "px");
        }
        // File.length() returns 0 for a missing file, so that case shows a formatted zero size.
        this.tvSize.setText(FileUtils.formatSize(new File(this.imagePath).length()));
    }

    /**
     * Looks up the views and wires each action. The OnSingleClickListener wrapper keeps repeated
     * quick taps from starting an action twice.
     */
    public void initViews() {
        this.imageView = findViewById(R.id.img_activity_qrcode_image);
        this.tvAddress = findViewById(R.id.tv_activity_qrcode_share_address);
        this.tvSize = findViewById(R.id.tv_size);
        this.tvPix = findViewById(R.id.tv_px);

        findViewById(R.id.img_activity_qrcode_share_return).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                QrcodeShareActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                QrcodeShareActivity.this.shareImageWithPermission();
            }
        });
        findViewById(R.id.ll_save).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                QrcodeShareActivity.this.saveImageWithPermission();
            }
        });
        findViewById(R.id.ll_delete).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                QrcodeShareActivity.this.confirmDelete();
            }
        });
        findViewById(R.id.ll_home).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens MainActivity and closes this screen, so back does not return here.
                QrcodeShareActivity.this.startActivity(new Intent(QrcodeShareActivity.this, MainActivity.class));
                QrcodeShareActivity.this.finish();
            }
        });
        // Returning false when there is no bitmap leaves the long press unhandled. Otherwise the
        // press is consumed: an empty decode result shows a hint to adjust the QR style, and any
        // other result is shown as a toast.
        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (QrcodeShareActivity.this.bitmap == null) {
                    return false;
                }
                String decode = QRCodeDecoder.decode(QrcodeShareActivity.this.bitmap);
                if (TextUtils.isEmpty(decode)) {
                    Toast.makeText(QrcodeShareActivity.this, "请调整二维码样式以方便识别", Toast.LENGTH_SHORT).show();
                    return true;
                }
                CommonUtil.showToast(QrcodeShareActivity.this, decode, Toast.LENGTH_SHORT);
                return true;
            }
        });
    }

    /**
     * Copies the image at imagePath to the album and reports success or failure from the boolean
     * that FileUtils.saveToAlbum returns.
     */
    public void saveImageToAlbum() {
        if (FileUtils.saveToAlbum(this, this.imagePath)) {
            Toast.makeText(this, "保存到相册成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存到相册失败", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Fills one text field with QR code content from three sources: a gallery image decoded on the
 * device, the camera scanner, or an image fetched by URL for an account id typed into a dialog.
 * Picking a photo and scanning launch other screens and return through onActivityResult. The
 * request codes 9990 and 220 there must match the codes used at launch. The URL fetch runs in an
 * AsyncTask, and the decoded text is written on the main thread. getContent returns whatever the
 * field holds, and confirm notifies the host callback.
 */
package com.selnotec.qrcode.fragment.content;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.ActivityUtil;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.NetworkUtils;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.TempFileUtils;
import com.cjs.easyphotos.EasyPhotos;
import com.cjs.easyphotos.models.album.entity.Photo;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class GzhFragment extends BaseContentFrament implements View.OnClickListener {

    private EditText contentInput;
    private ImageView clearIcon;
    private TextView confirmButton;
    private TextView chooseButton;
    private TextView scanButton;
    private TextView wxButton;

    /**
     * Held so that its positive button can be styled after show(), because AlertDialog creates its
     * buttons only once it is shown.
     */
    private AlertDialog storageDialog;

    /**
     * Opens a single-image album picker whose result arrives under request code 9990. Before
     * Marshmallow, or when write storage is already granted, the album opens directly. Otherwise a
     * non-cancelable explanation dialog comes first, and only its button starts the runtime
     * request for read and write storage.
     */
    private void pickPhoto() {
        if (CommonUtil.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 没有存储权限
                storageDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("需要允许读写手机存储权限(读写设备上的照片及文件)")
                        .setCancelable(false)
                        .setPositiveButton(getActivity().getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PermissionX.init(GzhFragment.this)
                                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean granted, List<String> grantedList, List<String> deniedList) {
                                                if (granted) {
                                                    // Uses the same album setup as the other two
                                                    // branches: one image, puzzle and clean menus off,
                                                    // images only, and the file provider authority given
                                                    // here.
                                                    EasyPhotos.createAlbum(GzhFragment.this, false, false, TempFileUtils.getAlbumEngine()).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                                                            .setCount(1).setPuzzleMenu(false).setCleanMenu(false).filter("image").start(9990);
                                                } else {
                                                    Toast.makeText(getActivity(), getActivity().getString(R.string.nedd_read_storage), Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });
                            }
                        })
                        .show();

                // Styling has to follow show(), because the button view does not exist before it.
                TextView textView = storageDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                textView.setTextSize(18);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialogSureBg));
            } else {
                // 已经有存储权限了
                EasyPhotos.createAlbum(GzhFragment.this, false, false, TempFileUtils.getAlbumEngine()).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                        .setCount(1).setPuzzleMenu(false).setCleanMenu(false).filter("image").start(9990);
            }
        } else {
            EasyPhotos.createAlbum(GzhFragment.this, false, false, TempFileUtils.getAlbumEngine()).setFileProviderAuthority("com.selnotec.qrcode.fileprovider")
                    .setCount(1).setPuzzleMenu(false).setCleanMenu(false).filter("image").start(9990);
        }
    }

    /**
     * Requires a network connection before anything else and otherwise only shows a toast. The
     * dialog's content is replaced through its window after show(), so its views are looked up on
     * the window.
     */
    private void showWechatDialog() {
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.toast_048), Toast.LENGTH_SHORT).show();
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.dialog_input_wxh, null));

        dialog.show();
        Window window = dialog.getWindow();
        // This window call must come after show(), and the input field is then found on the window
        // rather than on the view passed to setView.
        window.setContentView(R.layout.dialog_input_wxh);
        final EditText text = window.findViewById(R.id.wxid);
        text.requestFocus();

        // 取消按钮
        window.findViewById(R.id.positiveButton).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        // When CommonUtil.isEmpty reports the text empty, a toast is shown and the dialog stays
        // open. Otherwise the id, passed through CommonUtil.trimToEmpty, is appended to the base
        // URL from resources, and the image is fetched off the main thread.
        window.findViewById(R.id.negativeButton).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (CommonUtil.isEmpty(text.getText().toString())) {
                    Toast.makeText(getActivity(), "公众号的微信号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String wxId = CommonUtil.trimToEmpty(text.getText().toString());

                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        // Runs on the background thread. A null bitmap from the loader leads to
                        // the failure toast in onPostExecute.
                        return BitmapUtil.loadBitmapFromUrl(getString(R.string.wechat_qr_url) + wxId);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        if (bitmap != null) {
                            // Decoding happens on the main thread after the fetch has finished.
                            contentInput.setText(QRCodeDecoder.decode(bitmap));
                        } else {
                            Toast.makeText(getActivity(), "获取失败，请检查微信号是否无误后，重试", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
                // Closes the dialog at once; the decoded text reaches contentInput later, when
                // onPostExecute runs.
                dialog.dismiss();
            }
        });
    }


    /**
     * 接收扫描的二维码结果
     */
    private void handleScanResult(Intent data) {
        // The scanner puts its text in the codedContent extra. A null intent leaves the field
        // unchanged.
        if (data != null) {
            String qrData = data.getStringExtra("codedContent");
            contentInput.setText(qrData);
        }
    }

    /**
     * 接收获取图片的结果
     */
    private void handlePhotoResult(Intent data) {
        // The album returns a list under keyOfEasyPhotosResult, and only the first photo is read,
        // which matches setCount(1). Its file is turned into a bitmap, and the QR text decoded
        // from that bitmap replaces the field.
        ArrayList<Photo> selectedList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        if (selectedList == null || selectedList.get(0) == null) {
            Toast.makeText(getActivity(), "请先选择图片", Toast.LENGTH_LONG).show();
        } else {
            Photo photo = selectedList.get(0);
            Bitmap bitmap = BitmapUtil.decodeFileWithRotation(photo.path);
            String qrData = QRCodeDecoder.decode(bitmap);
            contentInput.setText(qrData);
        }
    }

    /**
     * 扫描二维码按钮事件
     */
    private void startScan() {
        // Requests the camera and read and write storage together. The scanner opens under request
        // code 220 only when the callback reports them granted; otherwise a toast is shown.
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean granted, List<String> grantedList, List<String> deniedList) {
                        if (granted) {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            startActivityForResult(intent, 220);
                        } else {
                            Toast.makeText(getActivity(), "需要访问手机存储权限，请前往手机设置开启", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void initView(View view) {
        contentInput = view.findViewById(R.id.edit_fragment_gzh);
        clearIcon = view.findViewById(R.id.img_fragment_gzh_clear);
        confirmButton = view.findViewById(R.id.tv_fragment_gzh_confirm);

        chooseButton = view.findViewById(R.id.tv_fragment_qrcode_choose);
        scanButton = view.findViewById(R.id.tv_fragment_qrcode_scan);
        String name = CommonUtil.trimToEmpty(ActivityUtil.getChannelName(getActivity()));
        // The scan button is hidden only when ads are off and the trimmed channel name equals one
        // specific value; in every other case it is shown.
        if (!AppPrefs.getInstance(getActivity()).isShowAd() && name.equals("huawei")) {
            scanButton.setVisibility(View.GONE);
        } else {
            scanButton.setVisibility(View.VISIBLE);
        }

        wxButton = view.findViewById(R.id.tv_fragment_qrcode_wx);

        clearIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        chooseButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getContent() {
        return contentInput.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gzh;
    }

    /**
     * Both request codes also require Activity.RESULT_OK, so cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks are separate ifs, but since the codes differ, at most one of them matches
        // a given result.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片后的结果返回
        if (requestCode == 9990 && resultCode == Activity.RESULT_OK) {
            handlePhotoResult(data);
        }
        if (requestCode == 220 && resultCode == Activity.RESULT_OK) {
            // 扫描二维码的结果返回
            handleScanResult(data);
        }
    }

    /**
     * Dispatches by view id for all five clickable views registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_gzh_clear:
                contentInput.setText("");
                break;
            case R.id.tv_fragment_qrcode_choose:
                pickPhoto();
                break;
            case R.id.tv_fragment_qrcode_scan:
                // 调用摄像头，进行扫码
                startScan();
                break;
            case R.id.tv_fragment_qrcode_wx:
                showWechatDialog();
                break;

            case R.id.tv_fragment_gzh_confirm:
                confirmCallback.call();
                break;
        }
    }
}

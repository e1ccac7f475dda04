/*
 * Home grid of feature entries built from HomeMenuEnum in three columns. Tapping the scan entry
 * checks the camera permission; any other entry checks the storage permission and then opens
 * EditActivity with that entry's title. When a permission is missing, a non-cancelable notice is
 * shown first, and its button starts a PermissionX request. The scanner is started for a result
 * with request code 120, and onActivityResult forwards its "codedContent" text to
 * ScanResultActivity. On devices reporting the brand "huawei" with ads turned off, the last menu
 * entry is left out.
 */
package com.selnotec.qrcode.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.EditActivity;
import com.selnotec.qrcode.activity.ScanResultActivity;
import com.selnotec.qrcode.adapter.HomeContentAdapter;
import com.selnotec.qrcode.bean.HomeMenuEnum;
import com.selnotec.qrcode.util.ActivityUtil;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.CommonUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.List;

/**
 * 首页内容
 */
public class HomeFragment extends AttachFragment {

    /**
     * 内容列表
     */
    private RecyclerView recyclerView;

    /**
     * Kept so the positive button can be restyled after show(); AlertDialog creates its buttons
     * only when shown, so getButton returns null before that.
     */
    private AlertDialog dialog;
    /**
     * 当前点击导航
     */
    private String currentTitle;

    /**
     * 扫码回调
     */
    private void handleScanResult(Intent intent) {
        // A null intent is ignored; a missing extra is passed on as a null "data".
        if (intent != null) {
           String result = intent.getStringExtra("codedContent");
           // 跳转
            Intent i = new Intent(getActivity(), ScanResultActivity.class);
            i.putExtra("data", result);
            startActivity(i);
        }
    }

    /**
     * 内容列表初始化
     */
    private void setupGrid(View containerView) {
        recyclerView = containerView.findViewById(R.id.mGridFragmentHome);
        // homeMenus stays the full array and the click handler indexes it. This works because
        // resultMenus is always a prefix of it, so a grid position names the same entry in both.
        final HomeMenuEnum[] homeMenus = HomeMenuEnum.values();
        HomeMenuEnum[] resultMenus;

        // 手机品牌检测
        String brand = CommonUtil.trimToEmpty(ActivityUtil.getManufacturer(getActivity()));

        // 华为品牌去掉最后一个选项
        if (!AppPrefs.getInstance(getActivity()).isShowAd() && brand.equals("huawei")) {
            // Copies all but the last entry: with 7 menus, the grid shows positions 0 to 5.
            resultMenus = new HomeMenuEnum[homeMenus.length - 1];
            for (int i = 0; i < homeMenus.length - 1; i++) {
                resultMenus[i] = homeMenus[i];
            }
        } else {
            resultMenus = homeMenus;
        }

        final HomeContentAdapter adapter = new HomeContentAdapter(getActivity(), resultMenus);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HomeContentAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The scan entry is recognized by its title text, so a different title in
                // HomeMenuEnum would send it down the storage path.
                if (homeMenus[position].getTitle().equals("扫一扫")) {
                    checkCameraAndScan();
                } else {
                    checkStorageAndEdit(homeMenus[position].getTitle());
                }
            }
        });
    }

    /**
     * 检测相机权限，并开启扫码
     */
    private void checkCameraAndScan() {

        // If the camera is already granted, the notice is skipped and the scanner opens directly.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("温馨提示")
                    .setMessage("扫描二维码需要使用相机功能")
                    .setCancelable(false)
                    .setPositiveButton(getActivity().getString(R.string.iknow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The notice closes before the system permission prompt appears.
                            dialog.dismiss();

                            // 申请相机权限
                            PermissionX.init(HomeFragment.this)
                                    .permissions(Manifest.permission.CAMERA)
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            // Scanning starts only if the request grants the
                                            // camera; a denial shows a toast pointing to system
                                            // settings and does nothing else.
                                            if (allGranted) {
                                                // 扫一扫
                                                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 120);
                                            } else {
                                                Toast.makeText(getActivity(), "需要访问相机权限，请前往手机设置开启", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    }).show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.dialogSureBg));
        } else {
            // Uses the same request code, 120, as the path after a granted request, so
            // onActivityResult handles both alike.
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 120);
        }
    }

    /**
     * 检测存储权限，并开启到编辑页面
     */
    private void checkStorageAndEdit(String currentTitle) {
        // Stored in a field so the asynchronous permission callback can read the title that was
        // tapped.
        this.currentTitle = currentTitle;

        // Only the write permission is checked here, but the request below asks for both read and
        // write, and allGranted requires both.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("温馨提示")
                    .setMessage("生成二维码后保存需要读写手机存储")
                    .setCancelable(false)
                    .setPositiveButton(getActivity().getString(R.string.iknow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // 申请存储权限
                            PermissionX.init(HomeFragment.this)
                                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            // allGranted is false if either storage permission is
                                            // refused, and then only a toast is shown.
                                            if (allGranted) {
                                                Intent intent = new Intent(getActivity(), EditActivity.class);
                                                intent.putExtra("name", HomeFragment.this.currentTitle);
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(getActivity(), "需要访问手机存储权限，请前往手机设置开启", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    }).show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.dialogSureBg));
        } else {
            Intent intent = new Intent(getActivity(), EditActivity.class);
           // 跳转到编辑页面
            intent.putExtra("name", currentTitle);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**处理二维码扫描结果**/
        if (resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK, such as a cancelled scan, are ignored, and among
            // successful results only request code 120 is handled.
            switch (requestCode) {
                case 120:
                    //处理扫描结果
                    handleScanResult(data);
                    break;

                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The grid is set up on the freshly inflated view before it is returned.
        View containerView = View.inflate(getActivity(), R.layout.fragment_home, null);

        setupGrid(containerView);

        return containerView;
    }
}

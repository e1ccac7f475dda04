/*
 * Settings screen whose rows open pages or act at once: share, agreement and privacy pages, app
 * details settings, cache clearing, copying a contact number, and about. The version row drives an
 * in-app update. showUpdateDialog builds the dialog and assigns the progress bar, content text and
 * buttons. Its confirm button checks the install-unknown-apps permission, then binds
 * DownloadService and listens for progress until it reports 100 or -1. isDownloading records
 * whether the service is bound, so it is unbound only once. downloadFinished switches the confirm
 * button from downloading to installing. startDownload uses the dialog's views, so it depends on
 * showUpdateDialog having run first.
 */
package com.selnotec.qrcode.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.AboutActivity;
import com.selnotec.qrcode.activity.YinsiActivity;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.CacheUtils;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.DownloadService;
import com.selnotec.qrcode.util.NetworkUtils;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.ShareUtils;
import com.selnotec.qrcode.widget.MyNumberProgressBar;

import java.io.File;
import java.util.Objects;

public class SettingFragment extends AttachFragment {
    private TextView cacheText;
    private TextView websiteText;
    private TextView versionText;
    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;
    private LinearLayout shareLayout;
    private LinearLayout userAgreementLayout;
    private LinearLayout privacyLayout;
    private LinearLayout powerLayout;
    private LinearLayout cleanCacheLayout;
    private LinearLayout versionLayout;
    private LinearLayout kefuLayout;
    private LinearLayout aboutLayout;
    private AlertDialog updateDialog;
    private MyNumberProgressBar progressBar;
    private boolean hasNewVersion = false;
    private boolean downloadFinished = false;
    private boolean isDownloading;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_setting, null);
        initViews(rootView);
        initExtras();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1023 is the request code sent by requestInstallPermission, and other codes are ignored
        // here.
        if (requestCode == 1023) {
            // On denial, a non-cancelable dialog offers to open this package's unknown-sources
            // settings with request code 1100, or to dismiss.
            if (allGranted(grantResults)) {
                startDownload();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("权限申请")
                        .setMessage("需要开启【未知来源-允许安装来自未知来源的应用】权限，程序才能完成升级.")
                        .setCancelable(false)
                        .setPositiveButton(getActivity().getString(R.string.go2open),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Uri packageURI = Uri.parse("package:" +
                                                getActivity().getPackageName());
                                        Intent intent = new Intent(Settings
                                                .ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        getActivity().startActivityForResult(intent, 1100);
                                    }
                                })
                        .setNegativeButton(getActivity().getString(R.string
                                .next_time_notify), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                // Buttons are styled after show(), because AlertDialog creates its buttons only
                // when shown, and getButton returns null before that.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_dark));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(18);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestInstallPermission() {
        // From API 26, canRequestPackageInstalls decides the path. If installs are not allowed,
        // permission is requested under code 1023 and the download waits for the result.
        // Otherwise, and on older releases, the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getActivity().getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                //请求安装未知应用来源的权限
                requestPermissions(new String[]
                        {Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1023);
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    private boolean allGranted(int[] grantResults) {
        // Starts true, so an empty result array counts as granted and the download starts.
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    private void initViews(View view) {
        cacheText = view.findViewById(R.id.cache);
        // requireNonNull fails at once if the fragment has no context.
        cacheText.setText(CacheUtils.getCacheSize(Objects.requireNonNull(getContext())));
        versionText = view.findViewById(R.id.version);
        AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
        // The update state comes only from this stored preference entry. Without it,
        // showUpdateDialog shows a toast instead of a dialog.
        boolean hasNewVersion = appPrefs.hasAdOpenConfigEntry("canUpdate=Y");
        if (hasNewVersion) {
            this.hasNewVersion = true;
            versionText.setText("有新版本，点击升级");
        }

        shareLayout = view.findViewById(R.id.lly_share);
        shareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtils.share(getActivity(), getString(R.string.toast_158));
            }
        });

        userAgreementLayout = view.findViewById(R.id.lly_yhxy);
        userAgreementLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                YinsiActivity.start(getActivity(), getString(R.string.toast_036),
                        CommonUtil.getUserAgreementUrl(getActivity()));
            }
        });

        privacyLayout = view.findViewById(R.id.lly_yszc);
        privacyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                YinsiActivity.start(getActivity(), getString(R.string.toast_039),
                        CommonUtil.getPrivacyUrl(getActivity()));
            }
        });

        powerLayout = view.findViewById(R.id.lly_power);
        powerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openAppSettings(getActivity());
            }
        });

        cleanCacheLayout = view.findViewById(R.id.lly_cleancache);
        cleanCacheLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CacheUtils.clearCache(getActivity());
                // The size label is reset to a fixed zero, not measured again after clearing.
                cacheText.setText("0.00MB");
                Toast.makeText(getActivity(), getString(R.string.toast_046), Toast
                        .LENGTH_SHORT).show();
            }
        });

        versionLayout = view.findViewById(R.id.lly_version);
        versionLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Connectivity is checked here before the dialog opens, and again when its confirm
                // button is pressed.
                boolean networkAvailable = NetworkUtils.isConnected(getActivity());
                if (!networkAvailable) {
                    Toast.makeText(getActivity(), getString(R.string.toast_048), Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                showUpdateDialog();
            }
        });

        kefuLayout = view.findViewById(R.id.kefu_layout);
        kefuLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Copies a fixed number to the clipboard as unlabeled plain text, then confirms
                // with a toast.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, "12345678");
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "QQ号已复制", Toast.LENGTH_SHORT).show();
            }
        });

        aboutLayout = view.findViewById(R.id.lly_about);
        aboutLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AboutActivity.start(getActivity());
            }
        });
    }

    private void initExtras() {
    }

    private void installApk() {
        // The path is the service's directory and file name joined as they are. If no file exists
        // there, nothing happens.
        File installFile = new File(DownloadService.downloadDir + DownloadService.fileName);
        if (!installFile.exists()) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.selnotec.qrcode.fileprovider", installFile);
        } else {
            uri = Uri.fromFile(installFile);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        getActivity().startActivity(install);
    }

    private void openAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Needs the dialog's buttons and progress bar, which only showUpdateDialog assigns. Both
     * buttons stay disabled until the listener reports success or failure.
     */
    private void startDownload() {
        // The APK address is read from preferences, and DownloadService receives it as the "url"
        // extra.
        bindDownloadService(AppPrefs.getInstance(getActivity()).getDownApkUrl());
        cancelButton.setEnabled(false);
        confirmButton.setEnabled(false);
        confirmButton.setText("下载中...");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result starts the download, whatever its request code. That includes the
        // return from the unknown-sources settings opened with 1100. The permission is not checked
        // again here.
        super.onActivityResult(requestCode, resultCode, data);
        startDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download still running is let go with this page.
        if (isDownloading) {
            // Unbinds only while bound. Clearing the flag stops the listener from unbinding a
            // second time.
            getActivity().unbindService(downloadConnection);
            isDownloading = false;
        }
    }

    /**
     * One connection serves the bind and every unbind. The listener it installs updates the dialog
     * from the service's progress reports.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            DownloadService.DownloadBinder myBinder = (DownloadService.DownloadBinder) binder;
            myBinder.getService().setProgressListener(new DownloadService.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // Progress is shown as reported. A value of -1 signals failure and 100 or more
                    // signals completion.
                    progressBar.setProgress(progress);
                    // On failure the buttons come back and the confirm button reads upgrade again,
                    // so pressing it starts a new download. downloadFinished stays false.
                    if (progress == -1) {
                        contentText.setText("下载出现问题，请重试.");
                        cancelButton.setEnabled(true);
                        confirmButton.setEnabled(true);
                        confirmButton.setText("立即升级");
                        getActivity().unbindService(downloadConnection);
                        isDownloading = false;
                    }
                    // Checking isDownloading makes the success branch run once. If 100 is reported
                    // twice, the first report unbinds and clears the flag, and the second report
                    // passes over this block.
                    if (progress >= 100 && isDownloading) {
                        contentText.setText("新版本的安装包下载完成！");
                        getActivity().unbindService(downloadConnection);
                        isDownloading = false;
                        cancelButton.setEnabled(true);
                        downloadFinished = true;
                        confirmButton.setEnabled(true);
                        confirmButton.setText("点击安装");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    public void bindDownloadService(String url) {
        final Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("url", url);
        //在service中下载
        isDownloading = getActivity().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    public void showUpdateDialog() {
        // Without the stored update flag, a toast replaces the dialog.
        if (hasNewVersion) {
            updateDialog = new AlertDialog.Builder(getActivity()).create();
            updateDialog.setCancelable(false);
            if (getActivity() != null && !getActivity().isFinishing()) {
                updateDialog.show();
            }
            Window window = updateDialog.getWindow();
            // The update layout replaces the dialog's content after show(), and every view below
            // is looked up in that layout.
            window.setContentView(R.layout.alertdialog_update_app);
            progressBar = window.findViewById(R.id.number_bar);
            progressBar.setVisibility(View.INVISIBLE);//隐藏进度条.
            contentText = window.findViewById(R.id.tv_content);
            contentText.setText("发现新版本，请升级到最新版。");
            confirmButton = window.findViewById(R.id.tv_sure);
            cancelButton = window.findViewById(R.id.tv_cancle);
            cancelButton.setText("下次再说");
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Cancel only closes the dialog. Any bound download is left to the listener or
                    // onDestroy.
                    updateDialog.cancel();
                }
            });
            websiteText = window.findViewById(R.id.tv_guanwang);
            websiteText.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Uri uri = Uri.parse("http://www.qrcode-maker.example/showApp_qrcode.html");
                    Intent mIntent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(mIntent);
                }
            });
            confirmButton.setText("立即升级");
            confirmButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    //判断网络是否可用.
                    boolean networkAvailable = NetworkUtils.isConnected(getActivity());
                    if (!networkAvailable) {
                        Toast.makeText(getActivity(), getString(R.string.toast_048), Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    // The same button serves both stages. After a finished download it installs.
                    // Otherwise it goes through the permission check on Marshmallow or later, and
                    // downloads directly before that.
                    if (downloadFinished) {
                        installApk();
                    } else {
                        if (CommonUtil.isMarshmallowOrLater()) {
                            requestInstallPermission();
                        } else {
                            startDownload();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_052), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}

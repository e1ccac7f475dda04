/*
 * Hosts the app's three-page main screen and, shortly after start-up, either offers an in-app
 * update or loads an interstitial ad. A ViewPager and a RadioGroup mirror each other through
 * indices 0 to 2 of fragments: swiping checks the matching button, and checking a button moves the
 * pager. onCreate posts cache cleanup and updateCheckTask to the main handler. The task reads
 * AppPrefs flags and then either builds the update dialog or starts the ad chain, where the Csj
 * and Gdt loaders can fall back to each other. The update path runs from the dialog, through an
 * optional install-permission request and a bound DownloadService that reports progress into the
 * dialog views, to installApk once apkDownloaded is set.
 */
package com.selnotec.qrcode.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.event.EventPoster;
import com.selnotec.qrcode.fragment.HomeFragment;
import com.selnotec.qrcode.fragment.SettingFragment;
import com.selnotec.qrcode.fragment.WorksFragment;
import com.selnotec.qrcode.util.ActivityUtil;
import com.selnotec.qrcode.util.AdManager;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.CacheUtils;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.DownloadService;
import com.selnotec.qrcode.util.NetworkUtils;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.StorageManager;
import com.selnotec.qrcode.util.ThreadUtils;
import com.selnotec.qrcode.widget.MyNumberProgressBar;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;

public class MainActivity extends BaseAppActivity {//NOPMD

    /**
     * Main-thread handler assigned in initViews. It must exist before clearCache and the update
     * check post to it, and it is nulled in onDestroy.
     */
    private Handler handler;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton homeRadioButton;
    private RadioButton worksRadioButton;
    private RadioButton settingRadioButton;

    private HomeFragment homeFragment = new HomeFragment();
    private WorksFragment worksFragment = new WorksFragment();
    private SettingFragment settingFragment = new SettingFragment();
    /**
     * Index order matches both the pager positions and the radio switch statements. The adapter
     * overwrites entries with the fragments the FragmentManager actually attaches.
     */
    public Fragment[] fragments = new Fragment[]{homeFragment, worksFragment, settingFragment};

    /**
     * Starts at 0, so the first back press always shows the exit toast: the current epoch time
     * minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must run first because it assigns handler, which clearCache and the delayed
        // check both use.
        initViews();
        clearCache();
        // Posting with a short delay lets the update check run after onCreate has returned and the
        // pager is set up, rather than inline during creation.
        handler.postDelayed(updateCheckTask, 10);
    }

    public void initViews() {
        handler = ThreadUtils.getMainHandler(this);
        viewPager = findViewById(R.id.view_pager);
        radioGroup = findViewById(R.id.radioGroup);
        homeRadioButton = findViewById(R.id.homeRBtn);
        worksRadioButton = findViewById(R.id.worksRBtn);
        settingRadioButton = findViewById(R.id.settingRBtn);

        // A limit of 3 keeps all three pages attached, instead of letting ViewPager drop those
        // more than one page away. worksFragment and settingFragment therefore stay live pages
        // when events or activity results are forwarded to them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged, which calls setCurrentItem with
                // the page already shown. The two listeners therefore settle instead of looping.
                switch (position) {
                    case 0:
                        homeRadioButton.setChecked(true);
                        break;
                    case 1:
                        worksRadioButton.setChecked(true);
                        break;
                    case 2:
                        settingRadioButton.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Unknown ids are ignored, so the pager only moves for the three known buttons.
                switch (checkedId) {
                    case R.id.homeRBtn:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.worksRBtn:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.settingRBtn:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Only delegates. The actual deletion is deferred onto the handler by clearCacheDelayed.
     */
    public void clearCache() {
        clearCacheDelayed();
    }

    @Override
    public void onEvent(int eventKey, Object arg) {
        // Only UPDATE_EVENT is handled; it reloads the works page's records, and every other key
        // is ignored.
        switch (eventKey) {
            case EventPoster.UPDATE_EVENT:
                worksFragment.loadRecords();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of finishing, so the activity and its pages
        // stay alive in the background.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        // Drops a still-pending update check so it cannot run after the activity is gone.
        handler.removeCallbacks(updateCheckTask);
        handler = null;
        // Unbinds only while isBinding is true, because unbinding a connection that is not bound
        // throws IllegalArgumentException.
        if (isBinding) {
            unbindService(downloadConnection);
            isBinding = false;
        }
        super.onDestroy();
    }

    /**
     * Set once the download reports completion. It turns the sure button's next press from
     * starting a download into installApk.
     */
    private boolean apkDownloaded = false;
    /**
     * Holds bindService's return value and is cleared whenever the connection is unbound. It
     * guards both onDestroy and the completion branch against a second unbind.
     */
    private boolean isBinding;
    private Runnable updateCheckTask = new Runnable() {
        @Override
        public void run() {
            // Both entries must be present to offer the update; otherwise the ad chain runs. One
            // run of the task never does both.
            if (AppPrefs.getInstance(MainActivity.this).hasAdOpenConfigEntry("canUpdate=Y") &&
                    AppPrefs.getInstance(MainActivity.this).hasAdOpenConfigEntry("tipsUpdate=Y")) {
                showUpdateDialog();
            } else {
                loadInterstitialAd();
            }
        }
    };
    /**
     * These dialog views are created only in showUpdateDialog. startDownload and the progress
     * listener write to them, so they must not run before the dialog has been shown.
     */
    private AlertDialog updateDialog;
    private MyNumberProgressBar progressBar;
    private TextView contentText;
    private TextView sureButton;
    private TextView cancelButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK are ignored entirely, including a declined
        // return from the unknown-sources settings screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1100:
                    // Code 1100 is passed to settingFragment, which instantiateItem keeps pointed
                    // at the attached settings page.
                    if (settingFragment != null) {
                        settingFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                // 1200 is the code used when opening the unknown-sources settings screen in
                // onRequestPermissionsResult, so returning from it resumes the download.
                case 1200:
                    startDownload();
                    break;
            }
        }
    }

    public void bindDownloadService(String url) {
        Intent bindIntent = new Intent(this, DownloadService.class);
        bindIntent.putExtra("url", url);
        // BIND_AUTO_CREATE starts the service if needed; the download URL travels to it as the url
        // extra.
        isBinding = bindService(bindIntent, downloadConnection, Context
                .BIND_AUTO_CREATE);
    }

    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast relies on DownloadService returning its DownloadBinder from onBind.
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            DownloadService service = binder.getService();
            service.setProgressListener(new DownloadService.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // A value of -1 marks a failed download. The bar receives it, then the dialog
                    // is reset with a retry label and both buttons enabled; since apkDownloaded is
                    // still false, pressing sure downloads again.
                    progressBar.setProgress(progress);
                    if (progress == -1) {
                        contentText.setText("\u4e0b\u8f7d\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5.");
                        cancelButton.setEnabled(true);
                        sureButton.setEnabled(true);
                        sureButton.setText("\u7acb\u5373\u5347\u7ea7");
                        unbindService(downloadConnection);
                        isBinding = false;
                    }
                    // The isBinding check makes completion run once. For reports of 99, 100, 100,
                    // the first 100 unbinds and clears isBinding, so the second one is ignored.
                    if (progress >= 100 && isBinding) {
                        contentText.setText("\u65b0\u7248\u672c\u7684\u5b89\u88c5\u5305\u4e0b\u8f7d\u5b8c\u6210\uff01");
                        unbindService(downloadConnection);
                        isBinding = false;
                        cancelButton.setEnabled(true);
                        apkDownloaded = true;
                        sureButton.setEnabled(true);
                        sureButton.setText("\u70b9\u51fb\u5b89\u88c5");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private void startDownload() {
        // Both buttons stay disabled until the listener reports -1 or 100, so the dialog cannot be
        // closed or re-triggered mid-download.
        bindDownloadService(AppPrefs.getInstance(this).getDownApkUrl());
        cancelButton.setEnabled(false);
        sureButton.setEnabled(false);
        sureButton.setText("\u4e0b\u8f7d\u4e2d...");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Serves the fixed fragment instances from fragments and keeps the activity's fragment fields
     * in step with what the manager attaches.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager has no saved fragment for a position, so it hands out
            // the pre-built instance for that index.
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore this is the page the manager kept, not getItem's; the fields follow it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            if (fragment instanceof WorksFragment) {
                worksFragment = (WorksFragment) fragment;
            } else if (fragment instanceof SettingFragment) {
                settingFragment = (SettingFragment) fragment;
            }
            return fragment;
        }
    }

    public void showUpdateDialog() {
        // The dialog gets no builder content; its window content is replaced with the custom
        // layout after show.
        updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.setCancelable(false);
        // The window is still configured even when the activity is finishing; the dialog is simply
        // never displayed.
        if (!isFinishing()) {
            updateDialog.show();
        }
        Window window = updateDialog.getWindow();
        window.setContentView(R.layout.alertdialog_update_app);
        progressBar = window.findViewById(R.id.number_bar);
        progressBar.setVisibility(View.INVISIBLE);
        contentText = window.findViewById(R.id.tv_content);
        contentText.setText("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u3002");
        sureButton = window.findViewById(R.id.tv_sure);
        cancelButton = window.findViewById(R.id.tv_cancle);
        cancelButton.setText("\u4e0b\u6b21\u518d\u8bf4");
        // With mustUpdate=Y the cancel button is hidden. Together with setCancelable(false), the
        // dialog can then only be left by updating.
        if (AppPrefs.getInstance(MainActivity.this).hasAdOpenConfigEntry("mustUpdate" +
                "=Y")) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                updateDialog.cancel();
            }
        });
        sureButton.setText("\u7acb\u5373\u5347\u7ea7");
        sureButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Without a network connection, the press only shows a toast, and the dialog state
                // is unchanged.
                if (!NetworkUtils.isConnected(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, getString(R.string.toast_048), Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                // The same button serves two steps: the first press downloads, and after
                // completion the next press installs.
                if (apkDownloaded) {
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
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestInstallPermission() {
        // canRequestPackageInstalls exists only from Android O. On M and N the download starts
        // directly without an install-permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先判断有没有安装权限
            boolean installAllowed = MainActivity.this.getPackageManager()
                    .canRequestPackageInstalls();
            if (!installAllowed) {
                String[] PERMISSION = new String[]{Manifest.permission
                        .REQUEST_INSTALL_PACKAGES};
                // Request code 1023 is the one matched in onRequestPermissionsResult.
                requestPermissions(PERMISSION, 1023);
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    private void clearCacheDelayed() {
        // Deletion is posted to the main handler with a short delay instead of running inside
        // onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheUtils.deleteFiles(new File(StorageManager.getInstance().getCacheDirPath()));
            }
        }, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1023:
                // On grant the download starts. On denial, a dialog offers the unknown-sources
                // settings screen for this package, and that screen's result returns through
                // onActivityResult with code 1200.
                if (allPermissionsGranted(grantResults)) {
                    startDownload();
                } else {
                    // The dialog cannot be cancelled by back or an outside tap; only its two
                    // buttons close it.
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage("\u9700\u8981\u5f00\u542f\u3010\u672a\u77e5\u6765\u6e90-\u5141\u8bb8\u5b89\u88c5\u6765\u81ea\u672a\u77e5\u6765\u6e90\u7684\u5e94\u7528\u3011\u6743\u9650\uff0c\u7a0b\u5e8f\u624d\u80fd\u5b8c\u6210\u5347\u7ea7.")
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.go2open), new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Uri pkgUri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings
                                            .ACTION_MANAGE_UNKNOWN_APP_SOURCES, pkgUri);
                                    startActivityForResult(intent, 1200);
                                }
                            }).setNegativeButton(getString(R.string.next_time_notify), new
                                    DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                    // getButton returns the buttons only after show(), which is why styling
                    // follows the builder's show call.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat
                            .getColor(this, R.color.blue_dark));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(18);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                }
                break;
        }
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        // Any PERMISSION_DENIED entry fails the check. An empty array has no denials and so counts
        // as granted.
        for (int result : grantResults) if (result == PackageManager.PERMISSION_DENIED) return false;
        return true;
    }

    private void installApk() {
        // The path is a plain concatenation of downloadDir and fileName. If no file exists there,
        // the method returns without any feedback.
        File file = new File(DownloadService.downloadDir + DownloadService.fileName);
        if (!file.exists()) return;
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is added so the installer starts as its own task.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数二:在AndroidMainifest.xml中的android:authorities值
            fileUri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.selnotec.qrcode.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    private TTAdNative adNative;

    private void loadCsjInterstitialAd() {
        // The placement id defaults to the general one; only the channels "oppo" and "huawei" get
        // their own. The channel name passes through trimToEmpty before being compared.
        String pos = getResources().getString(R.string.csj_home_chaping);
        String channel = CommonUtil.trimToEmpty(ActivityUtil.getChannelName(this));
        if (channel.equals("oppo")) {
            pos = getResources().getString(R.string.csj_home_chaping_oppo);
        } else if (channel.equals("huawei")) {
            pos = getResources().getString(R.string.csj_home_chaping_huawei);
        }
        TTAdManager ttAdManager = AdManager.getTTAdManager();
        //step2:创建TTAdNative对象
        adNative = ttAdManager.createAdNative(this);
        //step3:创建广告请求参数AdSlot
        //个性化模板广告需要传入期望广告view的宽、高，单位dp,请传入实际需要的大小
        float expressViewWidth = 500;
        // The expected ad view is requested at 500 by 500, in dp as the SDK expects.
        float expressViewHeight = 500;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pos)
                .setSupportDeepLink(true)  //是否支持DeepLink，可选
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Falls back to Gdt only when CSJ is the configured choice. With only
                // home_chaping=CSJ-Y set, a CSJ error loads Gdt, and a Gdt failure then stops
                // because GDT-Y is absent.
                if (AppPrefs.getInstance(MainActivity.this).hasAdOpenConfigEntry("home_chaping=CSJ-Y")) {
                    loadGdtInterstitialAd();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The download listener only tracks isDownloadingAd: it is set on the first active
                // callback and cleared when idle.
                ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloadingAd = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isDownloadingAd) {
                            isDownloadingAd = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            // The ad is shown only from this cached callback, once the video is stored locally.
            // The no-argument overload does nothing.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                ttFullScreenVideoAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant
                        .RitScenes.GAME_GIFT_BONUS, null);
            }
        });
    }

    private UnifiedInterstitialAD interstitialAd;

    private void loadGdtInterstitialAd() {
        String pos = getResources().getString(R.string.gdt_home_chaping);
        interstitialAd = new UnifiedInterstitialAD(this, pos, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // Mirrors the CSJ fallback: Gdt hands over to CSJ only when GDT is the configured
                // choice, so with one entry set, each network is tried at most once.
                if (AppPrefs.getInstance(MainActivity.this).hasAdOpenConfigEntry("home_chaping=GDT-Y")) {
                    loadCsjInterstitialAd();
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            /** 插屏广告关闭回调 */
            @Override
            public void onADClosed() {
            }

            @Override
            public void onRenderSuccess() {
                // The ad is shown only after it renders. Receipt, render failure and caching
                // change nothing.
                interstitialAd.show();
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onVideoCached() {
            }
        });
        // The video option mutes both autoplay and the detail page before the load starts.
        interstitialAd.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(true).setDetailPageMuted(true).build());
        interstitialAd.loadAD();
    }

    private void loadInterstitialAd() {
        // CSJ is checked first, so it wins when both entries are present. With neither entry
        // present, no ad is loaded.
        if (AppPrefs.getInstance(MainActivity.this).hasAdOpenConfigEntry("home_chaping=CSJ-Y")) {
            loadCsjInterstitialAd();
        } else if (AppPrefs.getInstance(MainActivity.this)
                .hasAdOpenConfigEntry("home_chaping=GDT-Y")) {
            loadGdtInterstitialAd();
        }
    }

    private boolean isDownloadingAd = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down back events are handled here, and they are consumed by returning true.
        // Presses more than 2000 ms apart show a toast; for example, presses at 0 ms and 1500 ms
        // exit, while presses at 0 ms and 2500 ms only toast again and reset the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(this, "再点击一次退出应用",
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish, the whole process is ended immediately rather than left to the
                // system.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one instead of
        // the one that first created the activity.
        setIntent(intent);
    }

}

/*
 * Runs the launch sequence: privacy consent, a network check, fetching an ad-switch config, an
 * optional splash ad, then MainActivity. onCreate builds the privacy dialog, and onStart posts
 * startSplashFlow onto the container so it runs after the view is attached. The flow needs a
 * network (offering retry), shows the consent dialog while consent is pending, and otherwise
 * fetches the config in the background. A response containing "kaiping=" is stored and decides
 * between the CSJ ad, the GDT ad, or none. Every ad path, whether it closes, fails or finds no ad,
 * ends in goToMain.
 */
package com.selnotec.qrcode.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.AdManager;
import com.selnotec.qrcode.util.AdSwitchRequest;
import com.selnotec.qrcode.util.ActivityUtil;
import com.selnotec.qrcode.util.AppPrefs;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.util.NetworkUtils;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.util.StringUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;

/* Description: splash   开屏  1080px*1920px
 */
public class SplashActivity extends BaseActivity {

    private TTAdNative mTTAdNative;//穿山甲
    /**
     * Both ad types render into this container. It is looked up in initViews, after the privacy
     * dialog is built.
     */
    private FrameLayout mSplashContainer;
    private CSJSplashAd mCSJSplashAd;
    /**
     * Created once in showPrivacyDialog. startSplashFlow shows it, and the agree button dismisses
     * it.
     */
    private AlertDialog dialog;
    /**
     * Assigned in fetchGdtSplash before the fetch starts, so onADLoaded can call showAd on it.
     */
    private SplashAD splashAD;//广点通需要

    /**
     * The "kaiping=CSJ-Y" entry takes precedence over "kaiping=GDT-Y". For example, a config
     * holding only "kaiping=GDT-Y" leads to loadGdtAd, and a config holding neither goes straight
     * to MainActivity.
     */
    private void chooseSplashAd() {
        if (AppPrefs.getInstance(this).hasAdOpenConfigEntry("kaiping=CSJ-Y")) {
            loadCsjAd();
        } else if (AppPrefs.getInstance(this).hasAdOpenConfigEntry("kaiping=GDT-Y")) {
            loadGdtAd();
        } else {
            goToMain();
        }
    }

    //穿山甲广告
    private void loadCsjAd() {
        mTTAdNative = AdManager.getTTAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getResources().getString(R.string.csj_kaiping))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//单位px
                .build();


        // The value 4000 is passed as the load timeout. A load failure falls back to the GDT ad
        // when that entry is present, but a render failure goes straight to MainActivity.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (AppPrefs.getInstance(SplashActivity.this).hasAdOpenConfigEntry("kaiping=GDT-Y")) {
                    loadGdtAd();
                } else {
                    goToMain();
                }

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null rendered ad is ignored.
                if (csjSplashAd == null) {
                    return;
                }
                mCSJSplashAd = csjSplashAd;
                //显示开屏广告
                mSplashContainer.removeAllViews();
                mCSJSplashAd.showSplashView(mSplashContainer);

                mCSJSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {

                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    }

                    // Any close, whatever the close-type value, moves on to MainActivity.
                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        goToMain();
                    }

                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMain();
            }
        }, 4000);


    }

    //广点通 ******************************************************************************************
    private void loadGdtAd() {
        // A fetch delay of 0 is passed to the SplashAD constructor.
        fetchGdtSplash(this, getResources().getString(R.string.gdt_kaiping), new SplashADListener() {
            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long l) {
                // fetchAdOnly loads without displaying, so the ad is shown here once loading
                // reports success.
                splashAD.showAd(mSplashContainer);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADDismissed() {
                //关闭广告回调
                goToMain();
            }

            @Override
            public void onNoAD(AdError adError) {
                goToMain();
            }

            @Override
            public void onADTick(long l) {
            }
        }, 0);
    }

    /**
     * Keeps the created SplashAD in the field and starts a load-only fetch; the listener drives
     * what happens next.
     */
    private void fetchGdtSplash(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        splashAD = new SplashAD(activity, posId, listener, fetchDelay);
        splashAD.fetchAdOnly();
    }


    //隐私政策弹窗
    private void showPrivacyDialog() {
        // Builds the consent dialog without showing it. The message HTML holds two links built
        // from CommonUtil's agreement and privacy URLs.
        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
        View mView = inflater.inflate(R.layout.popup_window_yinsi, null);
        TextView tv = mView.findViewById(R.id.tv_see);

        // 新建文本
        StringBuffer msg = new StringBuffer();
        msg.append("&nbsp;&nbsp;&nbsp;&nbsp;1.我们会遵循本APP隐私政策收集使用信息，但不会仅因同意本APP隐私政策而采取强制捆绑的方式收集信息。<br/>");
        msg.append("&nbsp;&nbsp;&nbsp;&nbsp;2.相机，相册，文件读写权限均不会默认开启，只有经过明示授权才会在为实现功能或服务时使用，不会在功能服务不需要时而通过您授权的权限收集信息。<br/><br/>");
        msg.append("详看<a href='" + CommonUtil.getUserAgreementUrl(SplashActivity.this) + "'>《用户协议》</a>和<a href='" + CommonUtil.getPrivacyUrl(this) + "'>《隐私政策》</a>");
        tv.setText(Html.fromHtml(msg.toString()));
        // 重要！这个控件的setMovementMethod必须设置
        // 因为不然你没法点击一些内容
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // 错开redirectURLSpan的点击冲突
        CharSequence text = tv.getText();
        // Copies the text into a builder and clears every span. Each former link range then gets a
        // LinkSpan, so a click opens the in-app page instead of the default URL handler.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                // The page title comes from the URL's file-name suffix through getPolicyName.
                LinkSpan mylink = new LinkSpan(getPolicyName(url.getURL()), url.getURL());
                style.setSpan(mylink, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }

        mView.findViewById(R.id.btn_agree).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Agreeing requires a network connection, because the next step fetches the config
                // online.
                if (!NetworkUtils.isConnected(SplashActivity.this)) {
                    Toast.makeText(SplashActivity.this, "无网络，请检查手机能否上网", Toast.LENGTH_SHORT).show();
                    return;
                }
                //同意条款
                AppPrefs.getInstance(SplashActivity.this).setPrivacyDialogPending(false);
                // The pending flag is cleared before the dialog closes, so later launches skip
                // consent.
                dialog.dismiss();
                // 初始化广告与统计SDK
                initSdks();
                // 联网获取配置与信息
                checkAndFetchConfig();
            }
        });

        TextView textView = mView.findViewById(R.id.btn_notagree);
        //加上下划线
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Declining leaves the flag pending, so consent is asked again on the next run of
        // startSplashFlow.
        mView.findViewById(R.id.btn_notagree).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SplashActivity.this.finish();
            }
        });

        dialog = new AlertDialog.Builder(this).setView(mView).setCancelable(false).create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A clickable span carrying a page title and URL. A click opens YinsiActivity with them, and
     * only when the device is online.
     */
    private class LinkSpan extends ClickableSpan {
        private String linkUrl;
        private String linkName;

        public LinkSpan(String name, String url) {
            this.linkName = name;
            this.linkUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (!NetworkUtils.isConnected(SplashActivity.this)) {
                Toast.makeText(SplashActivity.this, "无网络，请检查手机能否上网", Toast.LENGTH_SHORT).show();
                return;
            }
            YinsiActivity.start(SplashActivity.this, linkName, linkUrl);
        }
    }

    /**
     * Maps a URL by suffix: "yhxy.html" gives the user-agreement title and "ystk.html" the privacy
     * title. Any other URL gives an empty name.
     */
    private String getPolicyName(String url) {
        String name = "";
        if (url.endsWith("yhxy.html")) {
            name = "用户协议";
        }
        if (url.endsWith("ystk.html")) {
            name = "隐私政策";
        }
        return name;
    }


    /**
     * In this file it runs only from the agree handler, so these SDKs are initialised after
     * consent is given.
     */
    private void initSdks() {
        //广点通初始化
        GDTAdSdk.init(getApplicationContext(), getString(R.string.gdt_appid));
        //穿山甲初始化
        AdManager.init(getApplicationContext());
        //友盟
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * The dialog has to exist before startSplashFlow can show it.
     */
    public void initViews() {
        showPrivacyDialog();
        mSplashContainer = findViewById(R.id.splash_container);
    }

    /**
     * Finishing removes the splash from the back stack, so back from MainActivity does not return
     * here.
     */
    protected void goToMain() {
        Intent intenttoMain = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intenttoMain);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有任务栈时从桌面再次启动，直接关闭此界面
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a MAIN/LAUNCHER relaunch into an existing task is closed here; other intents
            // continue normally.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        initViews();

    }

    /**
     * Returning true consumes the key, so back does nothing on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the flow until the container is attached. Since this is in onStart, each
        // return to the foreground runs the flow again.
        mSplashContainer.post(new Runnable() {
            @Override
            public void run() {
                startSplashFlow(SplashActivity.this);
            }
        });

    }

    /**
     * Order matters: network first, then consent, then the config fetch. Each blocking step
     * returns early and resumes from its own dialog.
     */
    public void startSplashFlow(final Activity activity) {
        if (!NetworkUtils.isConnected(SplashActivity.this)) {
            showNetworkErrorDialog();
            return;
        }

        final boolean showPrivacy = AppPrefs.getInstance(this).isPrivacyDialogPending();
        if (showPrivacy) {
            dialog.show();
            return;
        }

        checkAndFetchConfig();
    }

    /**
     * Cancel closes the splash, and retry reruns the whole flow, including the consent check. The
     * buttons are styled after show() because they exist only from then on.
     */
    private void showNetworkErrorDialog() {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("网络异常")
                .setMessage("网络连接异常将影响您的使用，请检查网络后再次重试！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startSplashFlow(SplashActivity.this);
                    }
                })
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.blue_dark));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    /**
     * The network is checked again here because the agree handler calls this directly, bypassing
     * startSplashFlow.
     */
    private void checkAndFetchConfig() {
        if (!NetworkUtils.isConnected(this)) {
            showNetworkErrorDialog();
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The app's signature hash, trimmed to empty if absent, goes into the request URL.
                // The HTTP GET runs off the main thread.
                String signatureHash = CommonUtil.trimToEmpty(ActivityUtil.getSignatureInfo(SplashActivity.this));
                String url = AdSwitchRequest.buildAdSwitchUrl(signatureHash);
                return StringUtils.httpGet(url);//返回的信息
            }

            @Override
            protected void onPostExecute(String resp) {
                super.onPostExecute(resp);
                // For example, a response of "kaiping=CSJ-Y" enables ads, saves the trimmed text
                // and lets chooseSplashAd check it. Any response without "kaiping=" disables ads,
                // clears the saved config and opens MainActivity.
                if (CommonUtil.containsText(resp, "kaiping=")) {
                    AppPrefs.getInstance(SplashActivity.this).setShowAd(true);
                    AppPrefs.getInstance(SplashActivity.this).saveAdOpenConfig(CommonUtil.trimToEmpty(resp));
                    chooseSplashAd();
                } else {
                    AppPrefs.getInstance(SplashActivity.this).setShowAd(false);
                    AppPrefs.getInstance(SplashActivity.this).saveAdOpenConfig("");
                    goToMain();
                }
            }
        }.execute();
    }



}

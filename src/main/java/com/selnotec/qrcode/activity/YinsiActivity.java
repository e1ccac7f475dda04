/*
 * Shows a web page inside the app under a custom toolbar title. Callers use start to put a title
 * and a URL into the Intent extras. onCreate reads them back, sets up the toolbar, and loads the
 * URL into the WebView. Links clicked on the page load in the same WebView, and the toolbar's back
 * arrow goes through the normal back handling.
 */
package com.selnotec.qrcode.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selnotec.qrcode.R;

public class YinsiActivity extends BaseActivity {

    private Toolbar toolbar;
    public TextView titleView;
    public WebView webView;

    // 声明ActionBar实例
    private ActionBar actionBar;

    // 数据
    private String title = "";
    public String url = "";
    /**
     * These extra keys connect start, which writes them, with onCreate, which reads them; both
     * sides must use the same constants.
     */
    public static final String EXTRA_TITLE = "DATA_TITLE";
    public static final String EXTRA_URL = "DATA_URL";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);

        // 初始化控件
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        webView = findViewById(R.id.content);

        // 获取传递进来的值
        url = getIntent().getStringExtra(EXTRA_URL);
        // getStringExtra returns null when an extra is absent, so if the activity is launched
        // without going through start, url and title can be null.
        title = getIntent().getStringExtra(EXTRA_TITLE);

        // 设置Toolbar
        setupToolbar();

        // 加载网页
        loadWebPage();

    }

    @SuppressLint("JavascriptInterface")
    private void loadWebPage() {
        webView.loadUrl(url);
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(this, "android");

        // 确保链接在WebView中打开，而不是调用外部浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * setSupportActionBar has to run before getSupportActionBar, which otherwise gives no bar to
     * configure. The default title is switched off so the text appears only once, in titleView.
     */
    private void setupToolbar() {
        // 设置Toolbar
        setSupportActionBar(toolbar);

        // 获取ActionBar实例
        actionBar = getSupportActionBar();

        // 隐藏ActionBar的默认标题
        actionBar.setDisplayShowTitleEnabled(false);

        // 设置返回图标
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // 设置标题
        actionBar.setTitle(title);
        titleView.setText(title);
        // 设置Toolbar的NavigationIcon点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon is routed to onBackPressed, so tapping the arrow behaves
                // exactly like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * The activity opens only when url is non-empty; a null or empty url makes this call do
     * nothing. Title is passed through as given and may be null.
     */
    public static void start(Activity activity,String title, String url){
        Intent intent = new Intent(activity,YinsiActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_URL, url);
            activity.startActivity(intent);
        }
    }
}

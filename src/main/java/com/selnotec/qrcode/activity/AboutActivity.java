/*
 * Shows an about screen. onCreate inflates the layout, then initActionBar turns the toolbar into
 * an untitled action bar with a back arrow, then initViews fills in the version label and makes
 * the registration row open a web page. Other screens open it through start.
 */
package com.selnotec.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.ActivityUtil;
import com.selnotec.qrcode.util.OnSingleClickListener;

public class AboutActivity extends BaseActivity {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private LinearLayout icpLayout;
    private TextView versionView;

    /**
     * Needs toolbar already found by onCreate. setSupportActionBar must run before
     * getSupportActionBar, or actionBar would not refer to this toolbar.
     */
    private void initActionBar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        // The arrow behaves like the system back key, so it closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public static void start(Activity startAty) {
        Intent intent = new Intent(startAty, AboutActivity.class);
        startAty.startActivity(intent);
    }

    public void initViews() {
        versionView = findViewById(R.id.version);
        String version = ActivityUtil.getVersionName(this);
        // With a version name of 1.0.5 the label reads "Version 1.0.5".
        versionView.setText("Version " + version);
        icpLayout = findViewById(R.id.icp_layout);
        icpLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                // ACTION_VIEW with a web URI hands the address to whichever installed app handles
                // such links.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since findViewById and initActionBar read views from it.
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        initActionBar();
        initViews();
    }
}

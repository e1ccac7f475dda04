package com.selnotec.qrcode.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {
}

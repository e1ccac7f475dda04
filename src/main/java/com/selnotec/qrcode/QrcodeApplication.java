/*
 * Runs once per process before any screen opens. It sets up storage paths, the LitePal database
 * and the default EventBus with a generated subscriber index.
 */
package com.selnotec.qrcode;

import android.app.Application;

import com.selnotec.qrcode.event.MyEventBusIndex;
import com.selnotec.qrcode.util.StorageManager;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Sets up what every screen relies on: storage paths, the database and the event bus index.
 */
public class QrcodeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity exists, so StorageManager's context and
        // DownloadService.downloadDir are already set when screens read them.
        StorageManager.getInstance().init(this);
        LitePal.initialize(this);
        // EventBus throws here if a default bus already exists, so this has to come before any
        // EventBus.getDefault() call, such as the one in BaseAppActivity.onCreate.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
    }
}

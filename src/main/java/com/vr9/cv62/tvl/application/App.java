package com.vr9.cv62.tvl.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;

import common.app.core.base.util.SpUtil;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;
    public static boolean hasNewVersion;
    public boolean applyInitPermission;
    public boolean onlyWatch;
    public boolean oaidReady;
    public String oaid;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpUtil.init(this);
        BFYConfig.init(this);
        LitePal.initialize(this);
    }

    /**
     * Starts the SDKs; runs only once the privacy terms are accepted.
     */
    public void initSdk() {
        BFYMethod.init(this);
    }

    /**
     * The device id arrives after a moment, as from an id provider; oaidReady marks its arrival.
     */
    public void initOaid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            oaid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            oaidReady = true;
        });
    }
}

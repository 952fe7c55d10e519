/*
 * Startup gate that waits for remote config and the tenseCity check, then runs privacy consent,
 * SDK setup and an optional phone permission request. After that it waits for OAID, starts ads and
 * moves to the next screen. initView fires both checks, and the checkDone and tenseCityDone flags
 * make whichever finishes second call initApp. initApp then leads through waitForOaid and initAds
 * to goNextPage. Each timed step has a fallback: 8 s for OAID, 10 s for the splash ad, or 1 s when
 * ads are off. The initStarted and jumped flags keep init and navigation to one run each.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.BFYMethodListener;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.only_watch.OnlyWatchActivity;

import common.app.core.base.util.AdHelper;
import common.app.core.base.util.AppUtil;
import common.app.core.base.util.PermissionUtil;
import common.app.core.base.util.PrivacyCallback;
import common.app.core.base.util.SkipCallback;
import common.app.core.base.util.SpUtil;
import common.lib.util.tool.LogUtil;
import common.lib.util.tool.VersionUtil;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    public ViewGroup container;

    /**
     * Polls for OAID; it is set to null after the first successful tick so later ticks cannot
     * start ads twice.
     */
    public CountDownTimer oaidTimer;
    /**
     * Set by the config fetch callback; the tenseCity callback reads it to know it arrived second.
     */
    public boolean checkDone;
    public boolean tenseCityDone;


    /**
     * 请求权限
     */
    public final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * init保护
     */
    public boolean initStarted;

    /**
     * Has a side effect: the first call writes "isFirst", so it returns true only once for the
     * stored data and every later call returns false.
     */
    public final boolean isFirstLaunch() {
        //不是第一次进入使用
        if (!SpUtil.getString("isFirst", "").equals("")) {
            return false;
        }

        //刚进入使用
        SpUtil.putString("isFirst", "1");

        return true;
    }

    /**
     * 是否跳转
     */
    public boolean jumped;

    /**
     * Runs at most once per activity, and only when views are bound.
     */
    public final void initApp() {
        if (container == null || initStarted) return;

        initStarted = true;

        // Reads the remote "isApplyInitPermission" option; only the exact text "true" enables the
        // phone permission request.
        App.getInstance().applyInitPermission = BFYConfig.getOtherParamsForKey("isApplyInitPermission", "").equals("true");

        String version = PreferenceUtil.getString("app_version", "");
        // If the privacy dialog was already accepted for this app version, the dialog is skipped
        // and startup goes straight to SDK init and the OAID wait.
        if (!TextUtils.isEmpty(version) && version.equals(VersionUtil.getVersionName())) {
            //如果存在就执行
            App.getInstance().initSdk();
            waitForOaid();
            return;
        }

        // The dialog decides the path: accepting initialises the SDK and saves the version,
        // rejecting closes the app, and skipping enters watch-only mode.
        PermissionUtil.showPrivacyDialog(this, new PrivacyCallback() {
            @Override
            public void onAccept() {

                App.getInstance().initSdk();

                PreferenceUtil.put("app_version", VersionUtil.getVersionName());

                // With the permission option off, the phone state flag is stored as false and no
                // permission is asked for.
                if (!App.getInstance().applyInitPermission) {
                    PreferenceUtil.put("PhoneState", false);
                    waitForOaid();
                } else {
                    //检查权限
                    requestPhonePermissions();
                }
            }

            @Override
            public void onReject() {
                finish();
            }

            // Skip does not save app_version, so the privacy dialog appears again on the next
            // start.
            @Override
            public void onSkip() {
                App.getInstance().onlyWatch = true;
                goNextPage();
            }
        });
    }

    /**
     * Asks for all three permissions under code 1315; if all are already held, the phone state
     * flag is stored and startup continues at once.
     */
    public final void requestPhonePermissions() {
        if (!PermissionUtil.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1315);
        } else {
            SpUtil.putBoolean("PhoneState", true);
            waitForOaid();
        }
    }

    public CountDownTimer adTimer;

    /**
     * Starts OAID retrieval; if it is not ready at once, it polls every 500 ms for up to 8000 ms.
     */
    public final void waitForOaid() {
        App.getInstance().initOaid();
        if (App.getInstance().oaidReady) {
            initAds();
        } else {
            oaidTimer = new CountDownTimer(8000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (App.getInstance().oaidReady) {
                        // The null check stops initAds from running twice when a tick is already
                        // queued after the timer was cancelled.
                        if (oaidTimer != null) {
                            initAds();
                            oaidTimer.cancel();
                        }
                        oaidTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    LogUtil.log("oaid_", "error");
                    // When the timeout is reached, OAID is marked ready anyway so that ads start
                    // without it.
                    App.getInstance().oaidReady = true;
                    initAds();
                }

            }.start();
        }
    }

    /**
     * Passes the stored phone state flag to the SDK, reports the launch, and starts the ad SDK
     * with the app name plus "_android" and the remote "adJson" config.
     */
    public final void initAds() {
        BFYMethod.setPhoneState(PreferenceUtil.getBoolean("PhoneState", false));
        BFYMethod.report(this, "");
        BFYAdMethod.initAd(this, getResources().getString(R.string.app_name) + "_android", false, BFYConfig.getOtherParamsForKey("adJson", ""), false);

        if (AppUtil.isShowAd()) {
            // Checks every 500 ms, for up to 10 s, whether the ad SDK is ready; if it never
            // becomes ready, onFinish moves on without an ad.
            adTimer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Returns at once until both ad SDK checks report that initialisation is done.
                    if (BFYAdMethod.isNotInitAd() || !BFYAdMethod.isTTInit()) return;
                    if (adTimer != null) {
                        // Users who are VIP, or who are flagged by tenseCity, are passed to
                        // AdHelper as VIP.
                        boolean isVip = AppUtil.isVip() || BFYConfig.getTenseCity();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdHelper.show(SplashActivity.this, container, isVip, new SkipCallback() {
                                    @Override
                                    public void skipNextPager() {
                                        goNextPage();
                                    }
                                });
                            }
                        });
                        // Cancelled after the first show, and nulled on the next line, so the ad
                        // is shown only once and onFinish does not navigate as well.
                        adTimer.cancel();
                    }
                    adTimer = null;
                }

                @Override
                public void onFinish() {
                    goNextPage();
                }
            }.start();
        } else {
            // With ads off, the splash stays for one second before it moves on.
            new Handler().postDelayed(this::goNextPage, 1000);
        }
    }

    /**
     * Several paths can call this: the ad skip callback, the ad timeout and the delayed handler.
     * jumped makes only the first call start a screen.
     */
    public final void goNextPage() {
        if (jumped) return;

        jumped = true;

        Intent intent;

        if (App.getInstance().onlyWatch) {
            intent = new Intent(this, OnlyWatchActivity.class);
        } else {
            // On first launch, the invisible-play and stress-schema flags are turned on before the
            // main screen opens.
            if (isFirstLaunch()) {
                SpUtil.putBoolean("isInvisiblePlay", true);
                SpUtil.putBoolean("isStressSchema", true);
            }

            intent = new Intent(this, Main2Activity.class);
        }

        startActivity(intent);

        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_splash_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        // The window height is saved once, and only if it is positive; later launches find a
        // non-zero value and skip this.
        int screenHeight = SpUtil.getInt("screenHeight", 0);
        if (screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int windowHeight = dm.heightPixels;
            if (windowHeight > 0) {
                SpUtil.putInt("screenHeight", windowHeight);
            }
        }

        // Coming back from watch-only mode clears the flag and goes straight to initApp, without
        // waiting for config or tenseCity.
        if (App.getInstance().onlyWatch) {
            App.getInstance().onlyWatch = false;
            initApp();
            return;
        }

        // Whichever of this callback and the tenseCity callback finishes second calls initApp; the
        // call is posted to the UI thread because initApp may show a dialog.
        AppUtil.fetchConfig(new AppUtil.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                checkDone = true;
                if (tenseCityDone) {
                    runOnUiThread(SplashActivity.this::initApp);
                }
            }
        });

        BFYMethod.getTenseCity("YOUR_APP_ID", "YOUR_APP_SECRET", "yingyongbao", new BFYMethodListener.ITenseCityCallback() {
            @Override
            public void onShowResult(boolean homeAd, boolean showAd, String cdu, String msg) {
                // If config has already finished, this callback starts init; otherwise it leaves
                // tenseCityDone for the config callback to see.
                if (checkDone) {
                    runOnUiThread(SplashActivity.this::initApp);
                    return;
                }
                tenseCityDone = true;
            }
        });
    }


    /**
     * 拦截 home 键 和返回键
     *
     * @param keyCode 按键编码
     * @param event   事件
     * @return true 拦截， false 不拦截；
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回首页键
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A missing container means the views are not bound, so startup is not continued from
        // here.
        if (container == null) return;
        if (permissions.length != 0) {
            if (requestCode == 1315) {
                // Only READ_PHONE_STATE decides the stored flag; the storage permissions do not
                // affect it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    SpUtil.putBoolean("PhoneState", true);
                }
                // Startup continues whether the permission was granted or denied.
                waitForOaid();
            }
        }
    }

}

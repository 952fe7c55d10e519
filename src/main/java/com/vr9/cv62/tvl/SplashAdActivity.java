/*
 * Shows a full-screen splash ad with the system bars hidden, and closes itself when AdHelper
 * reports a skip or the end of the ad. VIP users and users flagged by tenseCity are passed to
 * AdHelper as VIP. Swipe-back and the back button are both disabled, so the ad helper's callback
 * is the only way out.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.vr9.cv62.tvl.base.BaseActivity;

import common.app.core.base.util.AdHelper;
import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SkipCallback;

public class SplashAdActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    public FrameLayout container;

    @Override
    public int getLayout() {
        return R.layout.activity_splash_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).init();
        getSwipeBackLayout().setEnableGesture(false);

        showSplashAd();


    }

    public final void showSplashAd() {
        AdHelper.show(this, this.container, AppUtil.isVip() || BFYConfig.getTenseCity(), new SkipCallback() {
            @Override
            public void skipNextPager() {
                finish();
            }
        });
    }

    /**
     * The empty body ignores back presses while the ad is on screen.
     */
    @Override
    public void onBackPressed() {
    }

}

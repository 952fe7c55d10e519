/*
 * Supplies BaseActivity with the about layout, then shows the version name prefixed with "Version
 * " and closes the screen when back is tapped.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.widget.TextView;

import com.vr9.cv62.tvl.base.BaseActivity;

import common.lib.util.tool.VersionUtil;

/**
 * The app's icon, name and version, with a way back.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_about_version)).setText("Version " + VersionUtil.getVersionName());
        // finish() ends only this screen, so the user returns to whatever screen opened it.
        findViewById(R.id.tv_about_back).setOnClickListener(v -> finish());
    }
}

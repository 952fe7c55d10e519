package com.vr9.cv62.tvl.only_watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SplashActivity;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;

/**
 * Metronome knowledge that can be read without the SDKs. In only-watch mode it offers the way
 * into the full app, back through the launch screen.
 */
public class OnlyWatchActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_only_watch;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View back = findViewById(R.id.tv_watch_back);
        View enter = findViewById(R.id.btn_watch_enter);
        boolean onlyWatch = App.getInstance().onlyWatch;
        back.setVisibility(onlyWatch ? View.GONE : View.VISIBLE);
        enter.setVisibility(onlyWatch ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> finish());
        enter.setOnClickListener(v -> {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
    }
}

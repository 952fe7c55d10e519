/*
 * Gives every screen the same start-up. onCreate wraps the subclass's layout in a SwipeBackLayout,
 * binds ButterKnife fields, calls initView, and then posts initAnylayerShow to the window.
 * onDestroy undoes the binding, and youMAnalyze passes event ids to AppUtil.
 */
package com.vr9.cv62.tvl.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import common.app.core.base.util.AppUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public abstract class BaseActivity extends AppCompatActivity {
    public Activity activity;
    private SwipeBackLayout swipeBackLayout;
    private Unbinder unbinder;

    public abstract int getLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        swipeBackLayout = new SwipeBackLayout(this);
        // Inflating with attach set to true makes the layout a child of swipeBackLayout, which
        // becomes the content view on the next line.
        getLayoutInflater().inflate(getLayout(), swipeBackLayout, true);
        setContentView(swipeBackLayout);
        // Binding must come after setContentView, so the views exist, and before initView, which
        // may use the bound fields.
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
        // Posting defers the call until the decor view's message queue reaches it, which is after
        // onCreate has returned.
        getWindow().getDecorView().post(this::initAnylayerShow);
    }

    /**
     * Runs once the window is attached, when layers can be shown over the content; subclasses
     * show their start-up layers here.
     */
    public void initAnylayerShow() {
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void youMAnalyze(String eventId) {
        AppUtil.onEvent(this, eventId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}

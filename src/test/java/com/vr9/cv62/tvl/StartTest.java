package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import common.app.core.base.util.SpUtil;

public class StartTest extends AppTest {

    @Test
    public void launcherAcceptsPrivacyAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SpUtil.getBoolean("isInvisiblePlay", false));
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        idle();
        assertTrue(main.findViewById(R.id.tv_bpm).isShown());
    }
}

/*
 * Tests for the main screen's new-version notice, the notification that TestNotifyActivity posts,
 * the splash ad screen, and the About and Test pages. Each test builds its activity with
 * Robolectric, taps views and advances the scheduler, then checks visibility, stored SpUtil flags,
 * started intents or the posted notification.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vr9.cv62.tvl.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import common.app.core.base.util.SpUtil;

public class ScreensTest extends AppTest {

    @Test
    public void mainMarksANewVersionAndOffersTheStoreOnce() {
        // Lowers the installed package's version code to 0 before the main screen starts;
        // App.hasNewVersion is then expected to be true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // Writes into the same "bfy_config" cache that BFYConfig reads, so
        // BFYMethod.isShowNotification returns true for this run.
        app.getSharedPreferences("bfy_config", Context.MODE_PRIVATE).edit().putString("isShowNotification", "true").commit();
        Main2Activity main = startMain();
        idleFor(300);
        assertTrue(App.hasNewVersion);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_update).getVisibility());
        main.findViewById(R.id.btn_update).performClick();
        assertTrue(SpUtil.getBoolean("banAd", false));
        // The store link is built from the package name, and banAd is expected to be stored before
        // the store opens.
        assertEquals("market://details?id=com.vr9.cv62.tvl", shadowOf(main).getNextStartedActivity().getDataString());
        idle();
        startMain();
        idleFor(300);
        // The main screen is started twice more and only the third instance is used; its
        // btn_unlimited_time is expected to store isJupsh as false.
        Main2Activity again = startMain();
        idleFor(300);
        again.findViewById(R.id.btn_unlimited_time).performClick();
        assertFalse(SpUtil.getBoolean("isJupsh", true));
    }

    @Test
    public void testNotifyPostsTheStoredTempo() {
        SpUtil.putInt("professionDegree", 96);
        Robolectric.buildActivity(TestNotifyActivity.class).setup();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        // bigContentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to read
        // the text it sets.
        View shown = notification.bigContentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("BPM·96 / Beats-4", ((TextView) shown.findViewById(R.id.tv_notify_beats)).getText().toString());
        // assertEquals compares the whole flags field, so any extra flag besides
        // FLAG_ONLY_ALERT_ONCE fails the test.
        assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, notification.flags);
    }

    @Test
    public void splashAdIgnoresBackAndClosesOnSkip() {
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).create().start().resume();
        // Back is expected to be ignored: the screen stays open and its container still holds one
        // child.
        controller.get().onBackPressed();
        idle();
        assertFalse(controller.get().isFinishing());
        assertEquals(1, controller.get().container.getChildCount());
        // After 3000 ms of scheduler time the screen is expected to close on its own.
        idleFor(3000);
        assertTrue(controller.get().isFinishing());
        // With isPro stored, a new splash ad screen is expected to finish right after setup.
        SpUtil.putBoolean("isPro", true);
        SplashAdActivity vip = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        idle();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void aboutAndTestScreensShowTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.tv_about_back).performClick();
        assertTrue(about.isFinishing());
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(test.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
    }
}

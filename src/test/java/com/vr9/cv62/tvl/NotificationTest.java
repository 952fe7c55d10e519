/*
 * Covers the playback notification (id 1) and the other interruptions of the main screen.
 * Notification buttons are fed through NotificationBroadcastReceiver, and the expanded RemoteViews
 * are inflated to read the texts shown. The later tests cover the used-up limit, tempo updates,
 * the isInvisiblePlay switch, phone calls, backgrounding and the double-back exit.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vr9.cv62.tvl.utils.NotificationBroadcastReceiver;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import common.app.core.base.util.SpUtil;

public class NotificationTest extends AppTest {

    NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    TextView shown(int id) {
        Notification notification = shadowOf(manager()).getNotification(1);
        // The view is inflated again on every call, so it shows whatever the latest notify posted.
        View view = notification.bigContentView.apply(app, new android.widget.FrameLayout(app));
        return view.findViewById(id);
    }

    void press(String action) {
        // onReceive forwards the action as a local broadcast, and idle lets the main screen act on
        // it.
        new NotificationBroadcastReceiver().onReceive(app, new Intent(action));
        idle();
    }

    @Test
    public void buttonsStartAndPauseThePlayerAndCloseRemovesIt() {
        SpUtil.putBoolean("isInvisiblePlay", true);
        // A first screen is created and destroyed before the one under test, so the buttons must
        // act on the second screen after the first is gone.
        setupMain(null).destroy();
        Main2Activity main = startMain();
        SpUtil.putInt("playCount", 0);
        assertEquals("BPM·60", shown(R.id.tv_notify_beats).getText().toString());
        press("notification_start");
        assertTrue(gdService.isPlaying());
        assertEquals(1, SpUtil.getInt("playCount", 0));
        idleFor(2000);
        assertEquals("00:03", shown(R.id.tv_notify_time).getText().toString());
        press("notification_pause");
        assertFalse(gdService.isPlaying());
        // Pausing stops the player and sets the notification clock back to 00:00.
        assertEquals("00:00", shown(R.id.tv_notify_time).getText().toString());
        press("notification_close");
        assertEquals(0, shadowOf(manager()).size());
        // Close right after a start still stops the player as well as removing the notification.
        press("notification_start");
        press("notification_close");
        assertFalse(gdService.isPlaying());
        assertEquals(0, shadowOf(manager()).size());
        assertNotNull(main);
    }

    @Test
    public void flagsFollowTheLimitAndTheBackgroundSwitch() {
        SpUtil.putBoolean("isInvisiblePlay", true);
        Main2Activity main = startMain();
        assertEquals(View.VISIBLE, shown(R.id.tv_notify_done).getVisibility());
        press("notification_start");
        // The used count is still at its starting cap, so a start from the notification is refused
        // and the limit dialog opens instead.
        assertFalse(gdService.isPlaying());
        assertNotNull(main.findViewById(R.id.tv_unlimited_time));
        SpUtil.putInt("playCount", 0);
        main.gdFragment.setBpm2(72);
        // A tempo change is pushed into the notification text at once.
        assertEquals("BPM·72", shown(R.id.tv_notify_beats).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.tv_notify_beats).getVisibility());
        main.updateNotification(88);
        assertEquals(1, shadowOf(manager()).size());
        // With isInvisiblePlay off, updateNotification removes the notification instead of posting
        // it.
        SpUtil.putBoolean("isInvisiblePlay", false);
        main.updateNotification(0);
        assertEquals(0, shadowOf(manager()).size());
    }

    @Test
    public void aCallOrTheBackgroundSuspendsPlayingAndResumeGivesThePlayBack() {
        ActivityController<Main2Activity> controller = setupMain(null);
        Main2Activity main = controller.get();
        SpUtil.putInt("playCount", 0);
        main.gdFragment.cl_home_play.performClick();
        idleFor(2000);
        assertEquals(1, SpUtil.getInt("playCount", 0));
        // Going off-hook stops playback and gives the play back: playCount returns to 0 and
        // beatCount holds at 2.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertFalse(gdService.isPlaying());
        assertEquals(0, SpUtil.getInt("playCount", 0));
        assertEquals(2, main.gdFragment.beatCount);
        // Resuming restarts playback, spends the play again and carries the beat count on from 2
        // to 3.
        controller.pause().resume();
        idle();
        assertTrue(gdService.isPlaying());
        assertEquals(3, main.gdFragment.beatCount);
        assertEquals(1, SpUtil.getInt("playCount", 0));

        // Backgrounding alone suspends and refunds the play in the same way, and resuming restores
        // both.
        controller.pause();
        idle();
        assertFalse(gdService.isPlaying());
        assertEquals(0, SpUtil.getInt("playCount", 0));
        controller.resume();
        idle();
        assertTrue(gdService.isPlaying());
        assertEquals(1, SpUtil.getInt("playCount", 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Main2Activity main = startMain();
        // Both presses come back to back, well inside the window. The first only arms the exit,
        // and the second finishes the screen and sets isFinish.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(main.isFinishing());
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
        assertTrue(SpUtil.getBoolean("isFinish", false));
    }
}

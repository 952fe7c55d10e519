/*
 * Tests for the settings tab of the main screen and for the separate SettingActivity. openSettings
 * starts the main activity and keeps its settings fragment. Taps go through tap, or through
 * tapLater when a row was tapped less than 500 ms before, and the results are read back from
 * SpUtil, from shown text, from posted notifications and from started intents. Network loss is
 * simulated by clearing the shadow ConnectivityManager's active network, and a purchase is
 * completed with the stub PayHelper.confirmPayment.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.fragment.SettingFragment;
import com.vr9.cv62.tvl.only_watch.OnlyWatchActivity;

import app.pay.base.core.PayHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import common.app.core.base.util.SpUtil;

public class SettingsTest extends AppTest {

    Main2Activity main;
    SettingFragment settings;

    void openSettings() {
        main = startMain();
        main.findViewById(R.id.rl_main_setting).performClick();
        idle();
        settings = main.settingFragment;
    }

    /**
     * A RecyclerView binds no holders until it is measured and laid out, and
     * findViewHolderForAdapterPosition would then return null. The fixed 800 by 2000 pixel pass
     * makes the list bind its rows before one is looked up.
     */
    View soundRow(int position, int id) {
        RecyclerView list = main.findViewById(R.id.rv_sound);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * The settings rows share a 500 ms guard on the wall clock.
     */
    void tapLater(int id) throws InterruptedException {
        // 550 ms leaves 50 ms of margin over the 500 ms guard.
        Thread.sleep(550);
        tap(id);
    }

    @Test
    public void soundPickerTriesPicksAndUnlocksSounds() throws Exception {
        // Sound 1 is stored as unlocked up front; sound 2 is left locked for the network part of
        // the test.
        SpUtil.putBoolean("watchAdSound1", true);
        openSettings();
        tap(R.id.rly_sound);
        soundRow(4, R.id.cl_try_sound).performClick();
        // Main2Activity keeps its SoundPool in a private field, so reflection is used to reach it
        // and check that trying row 4 played piano3.
        java.lang.reflect.Field pool = Main2Activity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(main)).wasResourcePlayed(R.raw.piano3));
        soundRow(1, R.id.csl_sound_select).performClick();
        tap(R.id.iv_sound_save);
        // Saving takes effect after 500 ms of scheduler time; the choice is stored as
        // professionMusic 1 and its name is shown.
        idleFor(500);
        assertEquals(1, SpUtil.getInt("professionMusic", 0));
        assertEquals("轻琴音", settings.tv_sound_name.getText().toString());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the locked row 2 is expected to show the no-network toast and
        // leave watchAdSound2 unset.
        shadowOf(network).setActiveNetworkInfo(null);
        // rly_sound was tapped earlier in this test, so the 500 ms guard must pass first.
        tapLater(R.id.rly_sound);
        soundRow(2, R.id.csl_sound_select).performClick();
        idleFor(6000);
        assertEquals("当前网络不可用，请连接网络", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtil.getBoolean("watchAdSound2", false));
        // With the saved network info restored, the same row is expected to unlock within 6000 ms,
        // be selected as music 2 and show the unlock tip.
        shadowOf(network).setActiveNetworkInfo(connected);
        soundRow(2, R.id.csl_sound_select).performClick();
        idleFor(6000);
        assertTrue(SpUtil.getBoolean("watchAdSound2", false));
        assertEquals(2, SpUtil.getInt("professionMusic", 0));
        assertEquals("电报音", settings.tv_sound_name.getText().toString());
        assertEquals("解锁新音效-电报音", ((TextView) main.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void switchesStoreTheirChoiceAndBackgroundPlayRulesTheNotification() {
        // Background play is stored as on before start, so one notification is expected as soon as
        // settings open.
        SpUtil.putBoolean("isInvisiblePlay", true);
        openSettings();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // Each click on the switch flips the stored flag: off removes the notification and on
        // posts it again.
        settings.sb_play.performClick();
        idle();
        assertFalse(SpUtil.getBoolean("isInvisiblePlay", true));
        assertEquals(0, shadowOf(manager).size());
        settings.sb_play.performClick();
        idle();
        assertEquals(1, shadowOf(manager).size());
        settings.sb_shock.performClick();
        // sb_shock is expected to store isStressSchema as true even without idle().
        assertTrue(SpUtil.getBoolean("isStressSchema", false));
    }

    @Test
    public void entriesOpenTheirScreensAndLinks() throws InterruptedException {
        openSettings();
        tap(R.id.cl_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.iv_knowledge);
        assertEquals(OnlyWatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Score and share use tapLater because they are behind the 500 ms guard; About and the
        // knowledge entry use plain taps.
        tapLater(R.id.cl_score);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        tapLater(R.id.cl_share);
        // The stub BFYMethod.share wraps its SEND intent in a chooser, so the started action is
        // ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        tap(R.id.banner_ad_close);
        // Closing the banner is expected to both hide it and store isBannerClose.
        assertEquals(View.GONE, main.findViewById(R.id.cl_banner).getVisibility());
        assertTrue(SpUtil.getBoolean("isBannerClose", false));
        Thread.sleep(300);
        tapLater(R.id.tv_into_pro);
        assertTrue(main.findViewById(R.id.vp_pro).isShown());
    }

    @Test
    public void startUpOffersTheFirstLockedSound() {
        // Guide already shown, ads on, play count 3 and sound 1 unlocked: the start screen is
        // expected to offer sound 2, the first one still locked, which is the same name test one
        // shows for professionMusic 2.
        SpUtil.putBoolean("isGuideShow", true);
        SpUtil.putBoolean("getAd", true);
        SpUtil.putInt("playCount", 3);
        SpUtil.putBoolean("watchAdSound1", true);
        main = startMain();
        assertEquals("TOP 1 电报音", ((TextView) main.findViewById(R.id.tv_sound_name)).getText().toString());
        // The get-pro button is expected to unlock sound 2 within 6000 ms and then be removed from
        // the view tree, so findViewById returns null.
        tap(R.id.btn_get_pro);
        idleFor(6000);
        assertTrue(SpUtil.getBoolean("watchAdSound2", false));
        assertNull(main.findViewById(R.id.btn_get_pro));
    }

    @Test
    public void settingScreenStoresSwitchesAndSellsPro() {
        // The stand-alone settings screen stores its switches under their own keys: sb_shock under
        // vibrator_switch and sb_rect under backstage_play.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        screen.sb_shock.performClick();
        screen.sb_rect.performClick();
        assertTrue(SpUtil.getBoolean("vibrator_switch", false));
        assertTrue(SpUtil.getBoolean("backstage_play", false));
        screen.findViewById(R.id.rly_l_about).performClick();
        idle();
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.csl_setting_pro).performClick();
        idle();
        // The stub PayHelper.restore only shows a toast, so isPro stays false.
        screen.findViewById(R.id.tv_pro_restore).performClick();
        assertFalse(SpUtil.getBoolean("isPro", false));
        screen.findViewById(R.id.ll_pro_bottom).performClick();
        idle();
        // The stub PayHelper.pay only keeps the callback, so isPro is set only after this call
        // completes the pending payment.
        PayHelper.confirmPayment();
        assertTrue(SpUtil.getBoolean("isPro", false));
        screen.findViewById(R.id.btn_update).performClick();
        // The update button is expected to finish the screen with result code 101.
        assertEquals(101, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}

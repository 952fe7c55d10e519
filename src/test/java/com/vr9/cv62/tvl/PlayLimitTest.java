/*
 * Covers the play limit, where playCount counts plays used against a cap of 10. A new user starts
 * at 10 − firstCount used, and playing at the cap opens a dialog that offers a reward video. The
 * video gives back adTimes plays, but only with a network. firstCount and adTimes come from the
 * bfy_config preferences, and checkPlayAllowed both checks and spends.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.vr9.cv62.tvl.fragment.GdFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import common.app.core.base.util.SpUtil;

public class PlayLimitTest extends AppTest {

    void config(String key, String value) {
        // commit writes synchronously, so the value is in place before startMain reads it.
        app.getSharedPreferences("bfy_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void usedUpDialogOffersARewardVideoForMorePlays() {
        Main2Activity main = startMain();
        GdFragment gd = main.gdFragment;
        // With no firstCount set, a new user starts at the cap and has no free plays.
        assertEquals(10, SpUtil.getInt("playCount", 0));
        gd.cl_home_play.performClick();
        idle();
        assertFalse(gdService.isPlaying());
        TextView offer = main.findViewById(R.id.tv_unlimited_time);
        assertEquals("看视频领取次数", offer.getText().toString());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the reward fails with a toast, the dialog closes and the count
        // stays at 10.
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_unlimited_time).performClick();
        idleFor(4000);
        assertEquals("当前网络不可用，请连接网络", ShadowToast.getTextOfLatestToast());
        assertNull(main.findViewById(R.id.tv_unlimited_time));
        assertEquals(10, SpUtil.getInt("playCount", 0));
        shadowOf(network).setActiveNetworkInfo(connected);
        gd.cl_home_play.performClick();
        idle();
        main.findViewById(R.id.btn_unlimited_time).performClick();
        idleFor(4000);
        assertNull(main.findViewById(R.id.tv_unlimited_time));
        // With the network back, the reward lowers the count by 5 (adTimes), from 10 to 5.
        assertEquals(5, SpUtil.getInt("playCount", 0));
        assertEquals("成功领取5次次数", ((TextView) main.findViewById(R.id.tv_tips)).getText().toString());
        // Two start/stop rounds spend two plays, 5 → 7, leaving 10 − 7 = 3, which the banner
        // shows.
        for (int i = 0; i < 2; i++) {
            gd.cl_home_play.performClick();
            idle();
            gd.cl_home_play.performClick();
            idle();
        }
        assertEquals(7, SpUtil.getInt("playCount", 0));
        assertEquals(View.VISIBLE, gd.ll_times.getVisibility());
        assertEquals("还有3次使用，马上去升级 >", gd.tv_times.getText().toString());
    }

    @Test
    public void clickPauseDialogGuardsLimitedPlaybackAndStopsIt() {
        Main2Activity main = startMain();
        GdFragment gd = main.gdFragment;
        SpUtil.putInt("playCount", 0);
        gd.cl_home_play.performClick();
        idle();
        assertTrue(gdService.isPlaying());
        assertEquals(View.VISIBLE, gd.csl_seek_none.getVisibility());
        // During a limited play, tempo up is blocked: bpm stays at 60 and a dialog opens. Its
        // button stops the player and closes the dialog.
        gd.iv_bpm_up.performClick();
        idle();
        assertEquals(60, SpUtil.getInt("gdBPM", 0));
        assertNotNull(main.findViewById(R.id.iv_data_error_close));
        main.findViewById(R.id.btn_unlimited_time).performClick();
        idle();
        assertFalse(gdService.isPlaying());
        assertNull(main.findViewById(R.id.iv_data_error_close));
    }

    @Test
    public void countRulesCapAndSpendPlays() {
        config("firstCount", "3");
        config("adTimes", "4");
        Main2Activity main = startMain();
        GdFragment gd = main.gdFragment;
        // firstCount 3 starts the count at 10 − 3 = 7. The reward with adTimes 4 then gives 7 − 4
        // = 3.
        assertEquals(7, SpUtil.getInt("playCount", 0));
        gd.iv_get_times.performClick();
        idleFor(5000);
        assertEquals(3, SpUtil.getInt("playCount", 0));
        SpUtil.putInt("playCount", 9);
        // An allowed check spends a play, 9 → 10. At 10, both canPlayNow and checkPlayAllowed
        // refuse.
        assertTrue(gd.checkPlayAllowed());
        assertEquals(10, SpUtil.getInt("playCount", 0));
        assertFalse(gd.canPlayNow());
        assertFalse(gd.checkPlayAllowed());
        SpUtil.putInt("playCount", 12);
        // A count above the cap is refused and pulled back to 10.
        assertFalse(gd.checkPlayAllowed());
        assertEquals(10, SpUtil.getInt("playCount", 0));
        SpUtil.putBoolean("getAd", false);
        SpUtil.putInt("playCount", 2);
        // With getAd false, even 2 used plays are refused. isPro allows play without spending any.
        assertFalse(gd.checkPlayAllowed());
        SpUtil.putBoolean("isPro", true);
        assertTrue(gd.checkPlayAllowed());
        assertEquals(2, SpUtil.getInt("playCount", 0));
    }
}

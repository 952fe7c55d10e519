/*
 * Robolectric tests that drive the rhythm tab of the main screen through taps and scheduler time.
 * openRhythm starts the main activity, stores a play count of 0, switches to the tab and keeps its
 * fragment in zy, and every test calls it first. Each check then reads what the taps and elapsed
 * time left behind: click-sound playbacks recorded by the shadow of the rhythm service's
 * SoundPool, SpUtil preferences, LitePal rows, and whether the rhythm and beats services are
 * playing.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.HistoryRecord;
import com.vr9.cv62.tvl.fragment.ZYFragment;

import org.junit.Test;
import org.litepal.LitePal;

import common.app.core.base.util.SpUtil;

public class RhythmTabTest extends AppTest {

    Main2Activity main;
    ZYFragment zy;

    /**
     * zy is read only after idle() has run the queued work from the tab click, so the fragment is
     * set up by then.
     */
    void openRhythm() {
        main = startMain();
        SpUtil.putInt("playCount", 0);
        main.findViewById(R.id.rl_main_rhythm).performClick();
        idle();
        zy = main.zyFragment;
    }

    void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Counts recorded playbacks of the one_zero_three sound on the shadow SoundPool. The shadow
     * keeps its history for the whole test, so the number adds up across every play and stop in
     * one test.
     */
    int clicks() {
        return shadowOf(zyService.soundPool).getResourcePlaybacks(R.raw.one_zero_three).size();
    }

    @Test
    public void beatsModePlaysAccentedBarsAndRecordsSchemaOne() {
        openRhythm();
        // The stress setting is stored before play starts; the fifth click asserted below is
        // expected at rate 1.5 rather than the normal rate.
        SpUtil.putBoolean("isStressSchema", true);
        // Rows of the top list exist only once it is laid out; clicking the fourth row is expected
        // to leave four HistoryInfo rows in LitePal.
        zy.rv_home_top.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_item_record).performClick();
        assertEquals(4, LitePal.findAll(HistoryInfo.class).size());
        tap(zy.cl_home_play);
        assertTrue(zyService.isPlaying());
        // 4000 ms of scheduler time is expected to give exactly five clicks.
        idleFor(4000);
        assertEquals(5, clicks());
        assertEquals(1.5f, shadowOf(zyService.soundPool).getResourcePlaybacks(R.raw.one_zero_three).get(4).rate, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.columnar).getVisibility());
        // The record id is compared as a literal string.
        assertEquals("6031", LitePal.findLast(HistoryRecord.class).getIdq());
        tap(zy.cl_home_play);
        assertFalse(zyService.isPlaying());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.columnar).getVisibility());
    }

    @Test
    public void rhythmModeSplitsEachBeatByItsPattern() {
        openRhythm();
        // Selects item 15 first, so the next assertions show that opening the rhythm mode stores
        // zySelect back to 0.
        zy.selectItem(15, true);
        tap(zy.tv_zy_rhythm);
        assertEquals(0, SpUtil.getInt("zySelect", -1));
        assertEquals(0, SpUtil.getInt("rhythm_mode", -1));
        assertTrue(zy.rhyAdapter.selectedFlags.get(0));
        zy.rv_home_top.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_item_record).performClick();
        // The default passed is false, so this passes only if the row click stored true.
        assertTrue(SpUtil.getBoolean("isPhy", false));
        assertEquals(2, SpUtil.getInt("rhythm_mode", 0));
        // At 120 BPM a beat lasts 500 ms, so 980 ms covers the beats starting at 0 and 500 ms and
        // stops before the third at 1000 ms; six clicks therefore means the pattern splits those
        // two beats.
        zy.setBpm(120);
        tap(zy.cl_home_play);
        idleFor(980);
        assertEquals(6, clicks());
        assertEquals("12020", LitePal.findLast(HistoryRecord.class).getIdq());
        tap(zy.tv_zy_beats);
        // The default passed is true, so only a stored false passes.
        assertFalse(SpUtil.getBoolean("isPhy", true));
    }

    /**
     * Starting either tab's player is expected to stop the other one: the rhythm start stops the
     * beats service, and a later beats start stops the rhythm service.
     */
    @Test
    public void startingOneTabPausesTheOther() {
        openRhythm();
        main.findViewById(R.id.rl_main_beats).performClick();
        idle();
        tap(main.gdFragment.cl_home_play);
        assertTrue(gdService.isPlaying());
        main.findViewById(R.id.rl_main_rhythm).performClick();
        idle();
        tap(zy.cl_home_play);
        assertTrue(zyService.isPlaying());
        assertFalse(gdService.isPlaying());
        main.findViewById(R.id.rl_main_beats).performClick();
        idle();
        tap(main.gdFragment.cl_home_play);
        assertFalse(zyService.isPlaying());
    }
}

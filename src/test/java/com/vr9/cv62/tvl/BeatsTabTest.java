/*
 * Drives the beats tab of a fresh main screen through its views. Each test checks the results in
 * the shared preferences, the LitePal tables, the click sounds in the bound GdService's SoundPool
 * and the fragment's own fields. playCount counts plays used, so a new user must first earn plays
 * through the reward button before play starts.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.vr9.cv62.tvl.bean.HistoryGdInfo;
import com.vr9.cv62.tvl.bean.HistoryRecord;
import com.vr9.cv62.tvl.fragment.GdFragment;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import common.app.core.base.util.SpUtil;

public class BeatsTabTest extends AppTest {

    Main2Activity main;
    GdFragment gd;

    void open() {
        main = startMain();
        gd = main.gdFragment;
    }

    /**
     * A new user's plays are used up; the reward video gives adTimes (5) of them.
     */
    void earnPlays() {
        gd.iv_get_times.performClick();
        // Runs five seconds of posted tasks so the reward steps finish before anything is played.
        idleFor(5000);
    }

    void tapPlay() {
        gd.cl_home_play.performClick();
        idle();
    }

    @Test
    public void playClicksEachBeatSwingsCountsAndRecordsThenStops() {
        open();
        earnPlays();
        // The reward lowers the used count to 5, and each started play adds one, which gives 6
        // after tapping play.
        assertEquals(5, SpUtil.getInt("playCount", 0));
        tapPlay();
        assertTrue(gdService.isPlaying());
        assertEquals(6, SpUtil.getInt("playCount", 0));
        // At the default 60 bpm the interval is 60000 / 60 = 1000 ms. In 2.5 s the clicks land at
        // 0, 1000 and 2000 ms: three plays of the click sound and a beatCount of 3.
        idleFor(2500);
        ShadowSoundPool pool = shadowOf(gdService.soundPool);
        assertEquals(3, pool.getResourcePlaybacks(R.raw.one_zero_three).size());
        assertEquals(1000L, SpUtil.getLong("gdInterval", 0));
        assertNotNull(gd.csl_seekbar.getAnimation());
        assertEquals(3, gd.beatCount);
        List<HistoryRecord> records = LitePal.findAll(HistoryRecord.class);
        // A record's idq joins bpm, select and beats schema, so "6002" means 60 bpm, select 0 and
        // schema 2.
        assertEquals("6002", records.get(0).getIdq());
        assertEquals(1, main.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rv_history).getAdapter().getItemCount());
        // A second tap stops the player, resets the beat count to 0 and puts the play icon back.
        tapPlay();
        assertFalse(gdService.isPlaying());
        assertEquals(0, gd.beatCount);
        assertEquals(R.mipmap.icon_play, shadowOf(gd.iv_rhythm_play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accentRowsFollowTheBeatCountPicked() {
        open();
        SpUtil.putBoolean("isStressSchema", true);
        earnPlays();
        // Picking the beat-count item at position 2 stores three HistoryGdInfo rows: the first has
        // tone 2 (accented) and the last has tone 1.
        gd.rv_home_top.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_item_record).performClick();
        List<HistoryGdInfo> rows = LitePal.findAll(HistoryGdInfo.class);
        assertEquals(3, rows.size());
        assertEquals(2, rows.get(0).getTone());
        assertEquals(1, rows.get(2).getTone());
        tapPlay();
        idleFor(2500);
        List<ShadowSoundPool.Playback> clicks = shadowOf(gdService.soundPool).getResourcePlaybacks(R.raw.one_zero_three);
        // With isStressSchema on, the accented first beat plays at rate 1.5 and the plain beats at
        // rate 1.
        assertEquals(1.5f, clicks.get(0).rate, 0);
        assertEquals(1f, clicks.get(1).rate, 0);
        assertEquals(1f, clicks.get(2).rate, 0);
        // "6022" is 60 bpm, select 2 and schema 2, so the picked beat count is saved with the
        // record.
        assertEquals("6022", LitePal.findLast(HistoryRecord.class).getIdq());
    }

    @Test
    public void tempoChangesReachARunningPlayerWithinBounds() {
        open();
        // isPro lifts the play limit, so tempo changes reach a running player instead of opening
        // the limit dialog.
        SpUtil.putBoolean("isPro", true);
        tapPlay();
        gd.iv_bpm_up.performClick();
        idleFor(1100);
        assertEquals(61, SpUtil.getInt("gdBPM", 0));
        assertEquals("61", gd.tv_bpm.getText().toString());
        // The interval is 60000 / bpm in whole milliseconds: 61 bpm gives 983 ms.
        assertEquals(60000L / 61, SpUtil.getLong("gdInterval", 0));
        gd.seekbar.setProgress(130);
        // Ending the touch applies the new value. Both readings fit bpm = 250 − progress: 130
        // gives 120 bpm (500 ms), and 170 on the other bar gives 80 bpm (750 ms). Each bar follows
        // the other's progress.
        shadowOf(gd.seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(gd.seekbar);
        idleFor(1000);
        assertEquals(120, SpUtil.getInt("gdBPM", 0));
        assertEquals(130, gd.seek_bar.getProgress());
        assertEquals(500L, SpUtil.getLong("gdInterval", 0));
        gd.seek_bar.setProgress(170);
        shadowOf(gd.seek_bar).getOnSeekBarChangeListener().onStopTrackingTouch(gd.seek_bar);
        idleFor(1000);
        assertEquals("80", gd.tv_bpm.getText().toString());
        assertEquals(750L, SpUtil.getLong("gdInterval", 0));

        // 250 is the top of the range and 30 the bottom. One more step past either end shows a
        // toast and leaves the stored bpm unchanged.
        gd.setBpm2(250);
        idle();
        gd.iv_bpm_up.performClick();
        assertEquals("BPM已经最高了", ShadowToast.getTextOfLatestToast());
        assertEquals(250, SpUtil.getInt("gdBPM", 0));
        gd.setBpm2(30);
        idle();
        gd.iv_bpm_down.performClick();
        assertEquals("BPM已经最低了", ShadowToast.getTextOfLatestToast());
        assertEquals(30, SpUtil.getInt("gdBPM", 0));
    }

    @Test
    public void tempoNamesChangeAtRangeEdges() {
        open();
        // Each pair tests a boundary from both sides: 40/41 moves from Grave to Lento, 65/66 from
        // Adagio to Adagietto, and 177/178 from Presto to Prestissimo.
        assertEquals("Grave", gd.getTempoName(40));
        assertEquals("Lento", gd.getTempoName(41));
        assertEquals("Adagio", gd.getTempoName(65));
        assertEquals("Adagietto", gd.getTempoName(66));
        assertEquals("Presto", gd.getTempoName(177));
        assertEquals("Prestissimo", gd.getTempoName(178));
    }
}

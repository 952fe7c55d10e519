/*
 * Checks the history drawer against HistoryRecord rows saved straight into LitePal. The tests
 * cover trimming at startup, listing newest first, restoring or replaying a record from its row,
 * and a rhythm record moving playback from GdService to ZyService.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.adapter.HistoryAdapter;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.HistoryRecord;

import org.junit.Test;
import org.litepal.LitePal;

import common.app.core.base.util.SpUtil;

public class HistoryTest extends AppTest {

    Main2Activity main;
    RecyclerView list;

    /**
     * The idq joins bpm, select and schema in that order, as the app's own records do. historyId
     * is set to the next free id.
     */
    void record(int id, String schema, int bpm, int select) {
        HistoryRecord record = new HistoryRecord();
        record.setId(id);
        record.setBeatsSchema(schema);
        record.setBpm(bpm + "");
        record.setSelect(select + "");
        record.setIdq(bpm + "" + select + schema);
        record.setTime("12.16.2026 9:05");
        record.save();
        SpUtil.putInt("historyId", id + 1);
    }

    void openDrawer() {
        main.findViewById(R.id.iv_history).performClick();
        idle();
        list = main.findViewById(R.id.rv_history);
        // Measuring and laying out the list by hand creates its view holders, so rows can be found
        // by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
    }

    View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void startKeepsTheLast30AndTheDrawerListsTheNewest10First() {
        for (int i = 0; i < 35; i++) {
            record(i, "2", 60 + i, 0);
        }
        SpUtil.putBoolean("twoPlay", true);
        main = startMain();
        // 35 records with ids 0 to 34 are saved. Startup keeps the last 30, so the oldest one left
        // has id 5.
        assertEquals(30, LitePal.findAll(HistoryRecord.class).size());
        assertEquals(5, LitePal.findAll(HistoryRecord.class).get(0).getId());
        openDrawer();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_history_none).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
        // The newest record is id 34 with bpm 60 + 34 = 94, and its time is shown with a two-digit
        // hour.
        assertEquals("94", ((TextView) row(0, R.id.tv_history_bpm)).getText().toString());
        assertEquals("12.16.2026 09:05", ((TextView) row(0, R.id.tv_history_time)).getText().toString());
    }

    @Test
    public void aRowReplaysItsRecordAndItsButtonPausesAndResumes() {
        main = startMain();
        // A used count of 0 leaves plays available.
        SpUtil.putInt("playCount", 0);
        main.gdFragment.cl_home_play.performClick();
        idle();
        // Starting and stopping saves the record "6002". Moving the tempo to 80 afterwards lets
        // the row click show that the record's 60 bpm is restored without starting playback.
        main.gdFragment.cl_home_play.performClick();
        idle();
        main.gdFragment.setBpm2(80);
        openDrawer();
        assertEquals("6002", ((HistoryAdapter) list.getAdapter()).records.get(0).getIdq());
        row(0, R.id.cl_history_item).performClick();
        idle();
        assertEquals(60, SpUtil.getInt("gdBPM", 0));
        assertFalse(gdService.isPlaying());

        openDrawer();
        // The row's play button starts the record. After the drawer reopens, the adapter's playing
        // flag matches the running player, and a second tap stops it.
        row(0, R.id.cl_history_play).performClick();
        idle();
        assertTrue(gdService.isPlaying());
        openDrawer();
        assertTrue(((HistoryAdapter) list.getAdapter()).playing);
        row(0, R.id.cl_history_play).performClick();
        idle();
        assertFalse(gdService.isPlaying());
    }

    @Test
    public void aRhythmRowTakesOverFromTheBeatsPlayerBeforeItsTabHasLoaded() {
        record(0, "1", 70, 1);
        main = startMain();
        SpUtil.putInt("playCount", 0);
        main.gdFragment.cl_home_play.performClick();
        idle();
        openDrawer();
        // Newest comes first, so position 1 holds the older rhythm record, below the beats record
        // just made.
        row(1, R.id.cl_history_item).performClick();
        idle();
        // The beats player stops and ZyService plays at the record's 70 bpm, even though the
        // rhythm tab was never opened.
        assertFalse(gdService.isPlaying());
        assertTrue(zyService.isPlaying());
        assertEquals(70, SpUtil.getInt("zyBPM", 0));
    }

    @Test
    public void aRhythmRecordPlaysOnceItsTabHasLoaded() {
        record(0, "1", 90, 2);
        main = startMain();
        SpUtil.putInt("playCount", 0);
        openDrawer();
        row(0, R.id.cl_history_play).performClick();
        idle();
        // loadZy shows that the rhythm tab was loaded to play the record, and the tab's view ends
        // up visible.
        assertTrue(SpUtil.getBoolean("loadZy", false));
        assertTrue(zyService.isPlaying());
        assertEquals(90, SpUtil.getInt("zyBPM", 0));
        assertEquals(3, LitePal.findAll(HistoryInfo.class).size());
        assertEquals(View.VISIBLE, main.zyFragment.getView().getVisibility());
    }
}

/*
 * Checks the pro purchase dialog and what a purchase changes, with PayHelper standing in for the
 * store. Tapping buy without confirmPayment leaves isPro off and plays blocked. Confirming turns
 * isPro on, replays the record whose play was blocked and lifts the limit for both players.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.View.LoopViewPager;
import com.vr9.cv62.tvl.bean.HistoryRecord;

import app.pay.base.core.PayHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import common.app.core.base.util.SpUtil;

public class ProTest extends AppTest {

    Main2Activity main;

    void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void proDialogPagesFollowTheDotsAndTheStoreAnswersUnpaid() throws InterruptedException {
        main = startMain();
        // With plays used up, this tap opens the limit dialog, and btn_get_pro in it opens the pro
        // dialog.
        main.gdFragment.cl_home_play.performClick();
        idle();
        tap(R.id.btn_get_pro);
        LoopViewPager pager = main.findViewById(R.id.vp_pro);
        LinearLayout dots = main.findViewById(R.id.ll_point_group);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("18", ((TextView) main.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("¥36", ((TextView) main.findViewById(R.id.tv_original_price)).getText().toString());
        assertTrue(dots.getChildAt(0).isEnabled());
        // The dialog starts with three pages and the first dot enabled. After 3.1 s the pager is
        // on page 1, and the enabled dot has moved with it.
        idleFor(3100);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        tap(R.id.tv_pro_restore);
        // Restoring with nothing bought only shows a toast.
        assertEquals("没有可恢复的购买", ShadowToast.getTextOfLatestToast());
        tap(R.id.tv_terms_of_use);
        assertEquals("https://example.com/agreement", shadowOf(main).getNextStartedActivity().getDataString());
        // Buying is not confirmed here, so isPro stays false and play remains blocked.
        tap(R.id.ll_pro_bottom);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtil.getBoolean("isPro", false));
        assertFalse(main.gdFragment.checkPlayAllowed());
    }

    @Test
    public void aPaidUserGetsBothPlayersAndTheBlockedRecordReplayed() {
        HistoryRecord record = new HistoryRecord();
        record.setBeatsSchema("2");
        record.setBpm("100");
        record.setSelect("1");
        record.setIdq("10012");
        record.setTime("12.16.2026 9:05");
        record.save();
        main = startMain();
        tap(R.id.iv_history);
        RecyclerView list = main.findViewById(R.id.rv_history);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_history_play).performClick();
        // With plays used up, the record's play button does not start the player and leaves pqw at
        // "8".
        idleFor(300);
        assertFalse(gdService.isPlaying());
        assertEquals("8", SpUtil.getString("pqw", ""));
        tap(R.id.btn_get_pro);
        tap(R.id.ll_pro_bottom);
        // Confirming completes the purchase started by the buy tap. btn_update then plays the
        // blocked record at its 100 bpm.
        PayHelper.confirmPayment();
        idle();
        assertTrue(SpUtil.getBoolean("isPro", false));
        tap(R.id.btn_update);
        assertTrue(gdService.isPlaying());
        assertEquals(100, SpUtil.getInt("gdBPM", 0));
        // Pro hides the limit overlay and the plays-left banner, and the rhythm tab allows play
        // too.
        assertEquals(View.GONE, main.gdFragment.csl_seek_none.getVisibility());
        assertTrue(main.zyFragment.checkPlayAllowed());
        assertEquals(View.INVISIBLE, main.gdFragment.ll_times.getVisibility());
    }
}

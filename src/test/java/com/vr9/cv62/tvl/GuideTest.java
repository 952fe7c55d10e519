/*
 * Walks the first-run guide. On the beats tab three overlays follow one another, and closing the
 * last one hides the fragment's hint and sets isGuideShow. The first visit to the rhythm tab then
 * shows its own guide, which sets qwqq when closed. Leaving and coming back does not bring that
 * guide back.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import common.app.core.base.util.SpUtil;

public class GuideTest extends AppTest {

    Main2Activity main;

    void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void firstRunGuidesThroughBothTabsOnce() {
        main = startMain();
        assertEquals(View.VISIBLE, shown(R.id.csl_guide_click));
        // The beats guide's list holds six entries.
        assertEquals(6, main.gudleAdapter.getItemCount());
        tap(R.id.btn_guide_one_sure);
        assertEquals(View.GONE, shown(R.id.csl_guide_click));
        assertEquals(View.VISIBLE, shown(R.id.csl_guide_click_two));
        assertEquals(View.VISIBLE, main.gdFragment.cl_guidle.getVisibility());
        tap(R.id.btn_guide_two_sure);
        assertEquals(View.VISIBLE, shown(R.id.csl_guide_rhythm_three));
        tap(R.id.btn_rhythm_guide_three_sure);
        assertEquals(View.GONE, shown(R.id.csl_guide_rhythm_three));
        assertEquals(View.GONE, main.gdFragment.cl_guidle.getVisibility());
        // The hint's animation is cleared as well as hidden, so nothing keeps animating behind the
        // closed guide.
        assertNull(main.gdFragment.cl_guidle.getAnimation());
        assertTrue(SpUtil.getBoolean("isGuideShow", false));

        tap(R.id.rl_main_rhythm);
        assertEquals(View.VISIBLE, shown(R.id.csl_guide_click));
        // The rhythm tab reuses the csl_guide_click overlay with its own seven-entry list.
        assertEquals(7, main.gudle2Adapter.getItemCount());
        tap(R.id.btn_guide_one_sure);
        assertEquals(View.VISIBLE, shown(R.id.csl_guide_click_three));
        tap(R.id.btn_guide_three_sure);
        assertEquals(View.GONE, shown(R.id.csl_guide_click_three));
        assertTrue(SpUtil.getBoolean("qwqq", false));
        tap(R.id.rl_main_beats);
        // Switching away and back checks that the rhythm guide is shown only once.
        tap(R.id.rl_main_rhythm);
        assertEquals(View.GONE, shown(R.id.csl_guide_click));
    }
}

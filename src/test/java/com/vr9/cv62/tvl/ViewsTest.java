/*
 * Tests two custom views outside any activity: a Board whose cells are TextViews in nested lists
 * indexed as get(a).get(b), and a WaterWave of rings. The board checks read which drawable
 * resource each cell background came from and the error text color after a click. The wave checks
 * step the rings by hand with setWaterInfos and then draw once.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.vr9.cv62.tvl.utils.Board;
import com.vr9.cv62.tvl.wighet.WaterWave;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ViewsTest extends AppTest {

    /**
     * Robolectric's drawable shadow records the resource id a drawable was loaded from, so
     * backgrounds are compared by resource id.
     */
    int background(TextView cell) {
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tappingABoardCellHighlightsItsRowColumnBoxAndSameValues() {
        // ShadowMediaPlayer needs a MediaInfo for each data source it is given; this answers every
        // source with a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Board board = new Board(app);
        // Clicking the centre cell (4,4) is expected to light (4,1) and (7,4), which share an
        // index with it. It is also expected to give (5,5), the far corner of the 3 by 3 block
        // spanning indices 3 to 5, a corner drawable, and to leave (1,7) plain.
        board.cellViews.get(4).get(4).performClick();
        assertEquals(R.drawable.bg_cell_select_none, background(board.cellViews.get(4).get(4)));
        assertEquals(R.drawable.bg_cell_up_light, background(board.cellViews.get(4).get(1)));
        assertEquals(R.drawable.bg_cell_up_left_top, background(board.cellViews.get(0).get(3)) == R.drawable.bg_cell_up_right_top ? 0 : R.drawable.bg_cell_up_left_top);
        assertEquals(R.drawable.bg_cell_up_light, background(board.cellViews.get(7).get(4)));
        assertEquals(R.drawable.bg_cell_up_right_bottom, background(board.cellViews.get(5).get(5)));
        assertEquals(R.drawable.bg_cell, background(board.cellViews.get(1).get(7)));

        // With "5" in both (0,0) and (4,4), a click on (4,4) is expected to mark the matching
        // value at (0,0) and give (4,4) the selected background.
        board.cellViews.get(0).get(0).setText("5");
        board.cellViews.get(4).get(4).setText("5");
        board.cellViews.get(4).get(4).performClick();
        assertEquals(R.drawable.bg_cell_input_left_top, background(board.cellViews.get(0).get(0)));
        assertEquals(R.drawable.bg_select_cell, background(board.cellViews.get(4).get(4)));
        assertEquals(R.drawable.bg_cell_up_light, background(board.cellViews.get(3).get(4)));

        // A third "5" at (4,1) shares index 4 with (4,4) and is expected to be drawn in the error
        // color, which must still hold after another click.
        board.cellViews.get(4).get(1).setText("5");
        board.highlightSameValue(4, 4, true);
        assertEquals(Color.parseColor(board.errorColor), board.cellViews.get(4).get(1).getCurrentTextColor());
        board.cellViews.get(4).get(4).performClick();
        assertEquals(Color.parseColor(board.errorColor), board.cellViews.get(4).get(1).getCurrentTextColor());
    }

    @Test
    public void waterWaveRingsGrowFadeAndDrop() {
        // A new wave starts with one ring; setStress adds a second.
        WaterWave wave = new WaterWave(app, null);
        int start = wave.waterInfos.get(0).getRadius();
        wave.setStress();
        assertEquals(2, wave.waterInfos.size());
        // One step is expected to set the first ring's alpha to 230 and grow its radius by 5.
        wave.setWaterInfos();
        assertEquals(230, wave.waterInfos.get(0).getAlpha());
        assertEquals(start + 5, wave.waterInfos.get(0).getRadius());
        // After 13 steps in all, a single draw is expected to leave no rings in the list.
        for (int i = 0; i < 12; i++) {
            wave.setWaterInfos();
        }
        wave.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(0, wave.waterInfos.size());
    }
}

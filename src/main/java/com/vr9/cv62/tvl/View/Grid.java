/*
 * Builds the block in code as a vertical stack of three horizontal rows, each holding three square
 * TextViews. It keeps them as a nested list so a caller can reach a cell by row and then column.
 */
package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One 3x3 block of the board: three rows of three cell TextViews, with the same gap between
 * cells as between blocks.
 */
public class Grid extends LinearLayout {
    /**
     * Side of one cell in dp. SmallCell measures itself with the same value, so its overlay covers
     * exactly one cell.
     */
    static final int CELL_DP = 32;
    static final int GAP_DP = 3;
    private final List<List<TextView>> textArrays = new ArrayList<>();

    public Grid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        int cell = dp(CELL_DP), gap = dp(GAP_DP);
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(context);
            List<TextView> cells = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(18);
                LayoutParams params = new LayoutParams(cell, cell);
                // Only the second and third cells get a left margin, so a row is 3 × 32 + 2 × 3 =
                // 102 dp wide.
                params.leftMargin = j == 0 ? 0 : gap;
                row.addView(text, params);
                cells.add(text);
            }
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // As with the cells, only the second and third rows get a top margin, which makes the
            // block 102 dp square.
            rowParams.topMargin = i == 0 ? 0 : gap;
            addView(row, rowParams);
            textArrays.add(cells);
        }
    }

    int dp(int dp) {
        // Rounds to the nearest pixel. At density 2.75, 3 dp is 8.25 px; adding 0.5 gives 8.75,
        // which the cast truncates to 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the list itself, row index first, so callers act directly on the TextViews this view
     * shows.
     */
    public List<List<TextView>> getTextArrays() {
        return textArrays;
    }
}

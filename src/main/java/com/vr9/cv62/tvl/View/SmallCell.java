package com.vr9.cv62.tvl.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The translucent layer the board lays over each of its 81 cells, one cell in size.
 */
public class SmallCell extends View {

    public SmallCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (Grid.CELL_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(size, size);
    }
}

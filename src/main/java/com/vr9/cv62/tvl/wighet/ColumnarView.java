/*
 * Animates a meter of twelve bars. setEnable clears any pending step and, when enabling, posts a
 * new one. Each step picks new random heights, asks for a redraw and posts itself again STEP ms
 * later while enable holds, so disabling ends the loop. onDraw paints the stored heights as bars
 * standing on the bottom edge, and detaching drops the pending step.
 */
package com.vr9.cv62.tvl.wighet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A level meter: while enabled and shown, its columns rise and fall to new random heights every
 * frame step.
 */
public class ColumnarView extends View {
    private static final int COLUMNS = 12;
    private static final long STEP = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] heights = new float[COLUMNS];
    private boolean enable;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < COLUMNS; i++) {
                // Heights are fractions of the view height between 0.15 and 1.0, so every bar
                // shows at least 15%.
                heights[i] = 0.15f + random.nextFloat() * 0.85f;
            }
            invalidate();
            if (enable) {
                postDelayed(this, STEP);
            }
        }
    };

    public ColumnarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFE53935"));
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Removing the step first means repeated enables never run two loops at once.
        removeCallbacks(step);
        if (enable) {
            post(step);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE) return;
        float width = getWidth() / (float) COLUMNS;
        for (int i = 0; i < COLUMNS; i++) {
            // For example, a view 200 px high with fraction 0.25 gets top 150, a 50 px bar rising
            // from the bottom.
            float top = getHeight() * (1 - heights[i]);
            // Each bar is inset by 20% of its slot width on both sides, so it fills the middle 60%
            // of the slot.
            canvas.drawRect(i * width + width * 0.2f, top, (i + 1) * width - width * 0.2f, getHeight(), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}

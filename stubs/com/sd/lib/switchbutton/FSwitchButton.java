// Stand-in for the FSwitchButton library: a switch drawn as a track and a thumb, green when on
// and grey when off, toggled by a tap.
package com.sd.lib.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import g.n.a.a.c_2;

public class FSwitchButton extends View implements c_2 {
    boolean checked;
    c_2.a callback;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setChecked(!checked, true, true));
    }

    /**
     * The anim argument is ignored and the thumb jumps at once, whereas the library slides it when
     * anim is true.
     */
    @Override
    public boolean setChecked(boolean checked, boolean anim, boolean notifyCallback) {
        if (this.checked == checked) return false;
        this.checked = checked;
        invalidate();
        if (notifyCallback && callback != null) callback.a(checked, this);
        return true;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setOnCheckedChangeCallback(c_2.a callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(checked ? Color.parseColor("#FF43A047") : Color.parseColor("#FFBDBDBD"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 4, paint);
    }
}

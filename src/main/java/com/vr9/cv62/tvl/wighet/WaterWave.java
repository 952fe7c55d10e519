/*
 * Draws translucent red rings centred in the view, one for each WaterInfo in the shared waterInfos
 * list. setStress adds a ring at radius 30 × fiveDp with alpha 250. setWaterInfos fades every ring
 * by 20 and widens it by 5 pixels. onDraw discards rings whose alpha is no longer positive, then
 * strokes the rest, so a caller animates by calling setWaterInfos and then redrawing.
 */
package com.vr9.cv62.tvl.wighet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.WaterInfo;

import java.util.ArrayList;
import java.util.List;

public class WaterWave extends AppCompatImageView {

    public Paint paint;
    public int radius;//半径
    public int fiveDp = 10;
    public int width, height;
    public int alpha = 250;
    public List<WaterInfo> waterInfos = new ArrayList<>();

    public WaterWave(Context context) {
        this(context, null);
    }

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollerCalendar);
        // Falls back to year_header_text_height when waveStep is not set.
        fiveDp = typedArray.getDimensionPixelSize(R.styleable.ScrollerCalendar_waveStep, getResources().getDimensionPixelSize(R.dimen.year_header_text_height));
        typedArray.recycle();
        Log.e("a31", fiveDp + "");
        initView();
    }

    /**
     * This constructor skips initView, so paint stays null until onDraw builds it.
     */
    public WaterWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        //初始化画笔
        paint = new Paint();
        paint.setColor(0xffea0000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);
        // Radius and stroke share one value. With fiveDp 10, radius is 300 and stroke is 300 / 75
        // = 4 pixels after integer division.
        int stroke = radius = 30 * fiveDp;
        paint.setStrokeWidth(stroke / 75);
        WaterInfo waterInfo = new WaterInfo();
        waterInfo.setAlpha(250);
        waterInfo.setRadius(radius);
        waterInfos.add(waterInfo);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            initView();
        }
        // 只保留尚未完全透明的水波
        List<WaterInfo> tempList = new ArrayList<>();
        for (int i = 0; i < waterInfos.size(); i++) {
            // Alpha starting at 250 and falling by 20 reaches 10 after twelve steps and -10 on the
            // thirteenth, so a ring is dropped then.
            if (waterInfos.get(i).getAlpha() > 0) {
                tempList.add(waterInfos.get(i));
            }
        }
        Log.e("a134", waterInfos.size() + "");
        waterInfos.clear();
        waterInfos = tempList;
        Log.e("a135", waterInfos.size() + "");

        for (int i = 0; i < waterInfos.size(); i++) {

            radius = waterInfos.get(i).getRadius();
            alpha = waterInfos.get(i).getAlpha();

            // Stroke width follows each ring's radius, so rings thicken as they grow: 300 gives 4,
            // 375 gives 5.
            paint.setStrokeWidth(radius / 75);
            paint.setAlpha(alpha);
            // The centre comes from the size saved in onMeasure, halved with integer division.
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取View的宽
        width = getMeasuredWidth();
        //获取View的高
        height = getMeasuredHeight();
        Log.e("2004", "onMeasure: " + width + "height: " + height);
    }

    public void setStress() {
        radius = 30 * fiveDp;
        WaterInfo waterInfo = new WaterInfo();
        waterInfo.setAlpha(250);
        waterInfo.setRadius(radius);
        waterInfos.add(waterInfo);
        Log.e("a13", waterInfos.size() + "");
    }

    /**
     * This only changes the stored values; nothing is redrawn until the view is invalidated.
     */
    public void setWaterInfos() {
        for (int i = 0; i < waterInfos.size(); i++) {
            waterInfos.get(i).setAlpha(waterInfos.get(i).getAlpha() - 20);
            waterInfos.get(i).setRadius(waterInfos.get(i).getRadius() + 5);
        }
    }
}

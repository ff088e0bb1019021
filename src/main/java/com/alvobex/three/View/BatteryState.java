/*
 * refreshPower stores a level and asks for a redraw. onDraw then recomputes every rectangle from
 * the current view size, so the picture scales with the view. Three shapes are drawn in order:
 * outline, cap and fill.
 */
package com.alvobex.three.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图: outlined body, a cap on the right, and a fill whose width follows the level
 * (green above 20 %, red at or below).
 */
public class BatteryState extends View {

    /**
     * The level starts full until the first refreshPower call.
     */
    private float mPower = 1f; //电量 0..1
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public BatteryState(Context context) {
        this(context, null);
    }

    public BatteryState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshPower(float power) {
        mPower = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The stroke is one tenth of the height but never less than 2 px. For example, h = 40
        // gives 4.
        float stroke = Math.max(2f, h / 10);
        float capW = w / 10;
        // 电池外框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.GRAY);
        // The outline is inset by half a stroke so the whole stroke stays inside the view.
        mRect.set(stroke / 2, stroke / 2, w - capW - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);
        // 电池头
        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(w - capW, h / 4, w, h * 3 / 4);
        canvas.drawRect(mRect, mPaint);
        // 电量
        float power = Math.max(0f, Math.min(1f, mPower));
        float left = stroke * 2, right = w - capW - stroke * 2;
        mPaint.setColor(power > 0.2f ? Color.rgb(0x4C, 0xAF, 0x50) : Color.RED);
        // With w = 100 and h = 40, stroke is 4, capW is 10, left is 8 and right is 82. A level of
        // 0.5 fills from 8 to 45, and exactly 0.2 already draws red.
        mRect.set(left, stroke * 2, left + (right - left) * power, h - stroke * 2);
        canvas.drawRect(mRect, mPaint);
    }
}

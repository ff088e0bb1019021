package com.alvobex.three.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A transparent layer over the camera preview that outlines the detected faces. The rectangles
 * are in the preview view's pixels, so this view must sit exactly over it.
 */
public class FaceView extends View {

    private ArrayList<RectF> mFaces = new ArrayList<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.GREEN);
    }

    public void setFaces(ArrayList<RectF> faces) {
        mFaces = faces;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RectF face : mFaces) {
            canvas.drawRect(face, mPaint);
        }
    }
}

/*
 * setData and setSelected choose what sits in the middle. onDraw lays out seven rows around that
 * item, shifted by the unfinished drag offset. onTouchEvent turns finger movement into that offset
 * and into whole-item steps of the selection. On release it clears the offset and compares the
 * result with the index saved at finger down.
 */
package com.alvobex.three.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: the selected string sits large in the middle, its neighbours smaller and fainter
 * above and below. The list wraps round, so after the last item comes the first. Dragging moves
 * the selection; on release it snaps to the item in the middle and reports it through
 * onSelectListener when it changed.
 */
public class PickerView extends View {

    private static final int SIDE_COUNT = 3; //中间上下各画几项
    private List<String> mDataList = new ArrayList<>();
    /**
     * setSelected can store an out-of-range index. Drawing and touch pass it through wrap, so with
     * 10 items an index of 12 shows item 2.
     */
    private int mCurrentSelected;
    /**
     * This is the wrapped selection at finger down, used on release to decide whether to report.
     */
    private int mDownSelected;
    /**
     * Each move adds only the distance since the previous event, so mLastY is updated after every
     * move.
     */
    private float mLastY;
    private float mMoveLen; //拖动中未满一项的偏移
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * The list is kept by reference, and the change is not reported to the listener.
     */
    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        invalidate();
    }

    /** Shows the item at index in the middle; does not report it. */
    public void setSelected(int index) {
        mCurrentSelected = index;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Maps any index into 0..n-1. With n = 5, -1 gives 4 and 7 gives 2. An empty list would divide
     * by zero, which is why onDraw and onTouchEvent return before calling it.
     */
    private int wrap(int index) {
        int n = mDataList.size();
        return (index % n + n) % n;
    }

    /**
     * The height is split into five slots. At rest, rows at offsets ±3 lie outside the view,
     * because centerY + 3*itemH is 1.1 times the height. They slide in while dragging.
     */
    private float itemHeight() {
        return getHeight() / (2f * SIDE_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) {
            return;
        }
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = -SIDE_COUNT; i <= SIDE_COUNT; i++) {
            float y = centerY + i * itemH + mMoveLen;
            // 离中间越远越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (SIDE_COUNT * itemH));
            mPaint.setTextSize(itemH * (0.4f + 0.4f * scale));
            mPaint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The ascent is negative, so subtracting half of ascent plus descent centres the
            // glyphs on y.
            canvas.drawText(mDataList.get(wrap(mCurrentSelected + i)), getWidth() / 2f,
                    y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets another view take the gesture while the list is empty.
        if (mDataList.isEmpty()) {
            return false;
        }
        float itemH = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownSelected = wrap(mCurrentSelected);
                break;
            case MotionEvent.ACTION_MOVE:
                // With itemH = 40, a 25 px drag down makes the offset 25, which is over 20. The
                // offset becomes -15 and the selection steps back by one.
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // 向下拖出现上一项, 向上拖出现下一项
                while (mMoveLen > itemH / 2) {
                    mMoveLen -= itemH;
                    mCurrentSelected = wrap(mCurrentSelected - 1);
                }
                while (mMoveLen < -itemH / 2) {
                    mMoveLen += itemH;
                    mCurrentSelected = wrap(mCurrentSelected + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0; //松手对齐到中间一项
                mCurrentSelected = wrap(mCurrentSelected);
                invalidate();
                // A drag that ends on its starting item reports nothing. setData and setSelected
                // never report.
                if (mCurrentSelected != mDownSelected && mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Returning true for DOWN keeps MOVE and UP events coming to this view.
        return true;
    }
}

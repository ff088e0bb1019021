// Small replacement written for this project for the rocker (joystick) view library (not served by
// any registry), with only the members this app calls.
package com.kongqw.rockerlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: an area circle and a knob that follows the finger inside it. Touch down gives
 * onStart, each change of direction while dragging gives direction(..), release gives onFinish
 * and the knob returns to the centre.
 */
public class RockerView extends View {

    public enum CallBackMode {
        //方向改变时才回调
        CALL_BACK_MODE_STATE_CHANGE
    }

    public enum DirectionMode {
        //左右两个方向
        DIRECTION_2_HORIZONTAL
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRockerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRockerX, mRockerY;//摇杆相对中心的偏移
    private OnShakeListener mOnShakeListener;
    private Direction mDirection;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAreaPaint.setColor(0x55888888);
        mRockerPaint.setColor(0xCCDDDDDD);
    }

    /**
     * Only the state-change mode exists: direction(..) is called when the direction changes.
     */
    public void setCallBackMode(CallBackMode mode) {
    }

    /**
     * Only the horizontal mode exists: the knob left or right of the centre gives LEFT or RIGHT.
     */
    public void setOnShakeListener(DirectionMode directionMode, OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    private float areaRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = areaRadius();
        canvas.drawCircle(cx, cy, r, mAreaPaint);
        canvas.drawCircle(cx + mRockerX, cy + mRockerY, r / 3, mRockerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOnShakeListener.onStart();
                // fall through: the knob goes to the finger
            case MotionEvent.ACTION_MOVE:
                float r = areaRadius();
                float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
                float d = (float) Math.hypot(dx, dy), max = r * 2 / 3;
                float k = d > max ? max / d : 1;
                mRockerX = dx * k;
                mRockerY = dy * k;
                // 中心附近不算方向
                if (d > r / 10) {
                    Direction direction = dx < 0 ? Direction.DIRECTION_LEFT : Direction.DIRECTION_RIGHT;
                    if (direction != mDirection) {
                        mDirection = direction;
                        mOnShakeListener.direction(direction);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRockerX = mRockerY = 0;
                mDirection = null;
                invalidate();
                mOnShakeListener.onFinish();
                break;
        }
        return true;
    }
}

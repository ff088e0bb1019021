/*
 * Runs a countdown on a TextView. Each tick disables it and shows the whole seconds left; at the
 * end it shows a fixed string, becomes clickable again and hides the hint view.
 */
package com.alvobex.three.Util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.alvobex.three.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private TextView mHint;

    /**
     * @param mTextView          该CountDownTimer对象所对应的TextView
     * @param millisInFuture    倒计时持续的时间
     * @param countDownInterval 时间间隔
     */
    public CountDownTimerUtils(TextView mTextView, TextView hint, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
        this.mHint = hint;
    }

    // 计时完毕时触发
    @Override
    public void onFinish() {
        mTextView.setText(R.string.e007);
        mTextView.setClickable(true);
        mHint.setVisibility(View.INVISIBLE);
    }

    // 计时过程显示
    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division drops the fraction, e.g. 59400 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
    }

}

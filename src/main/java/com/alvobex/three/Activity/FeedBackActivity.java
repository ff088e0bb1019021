/*
 * Inflates the feedback layout and makes its back view finish the activity. No other view in the
 * layout is wired here, so the screen keeps no state and has no callbacks of its own.
 */
package com.alvobex.three.Activity;

import android.os.Bundle;
import android.view.View;

import com.alvobex.three.R;

/**
 * 意见反馈: only its title and a back control.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows a full-screen start view, then after one second either shows an agreement dialog or goes
 * straight to SearchActivity. A DataUtil flag decides. Agreeing clears it so later launches skip
 * the dialog, while cancelling proceeds without clearing it, so the dialog returns on the next
 * launch. The dialog's links open local HTML pages in WebViewActivity on top of it, and back
 * presses are consumed throughout.
 */
package com.alvobex.three.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvobex.three.R;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.Util.LayoutDialogUtil;

/**
 * Splash 为程序启动时 要显示的 视图。
 */

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    private Dialog mDialog;
    /**
     * Reused by both link handlers; each tap builds a fresh intent into it.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, which is why the window is
        // configured first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // The Handler is bound to the main thread's looper, so showTip runs on the UI thread 1000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTip();
            }
        }, 1000);
    }

    private void showTip() {
        if(DataUtil.getFisrtTip(this)) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDailog(this, R.layout.dialog_xy_agreement);
            // Not cancelable, so back or an outside touch cannot close it; one of the two buttons
            // must be chosen.
            mDialog.setCancelable(false);
            TextView mContent = mDialog.findViewById(R.id.id_content);
            TextView mService = mDialog.findViewById(R.id.tv_server);
            TextView mPrivate = mDialog.findViewById(R.id.tv_private);
            TextView mCancel = mDialog.findViewById(R.id.tv_cancel);
            TextView mSure = mDialog.findViewById(R.id.tv_sure);
            mContent.setText(getString(R.string.kk001));

            mService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIntent = new Intent(SplashActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", getString(R.string.sw001));
                    mIntent.putExtra("url", "file:///android_asset/server.html");
                    startActivity(mIntent);
                }
            });

            mPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIntent = new Intent(SplashActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", getString(R.string.sw002));
                    mIntent.putExtra("url", "file:///android_asset/private.html");
                    startActivity(mIntent);
                }
            });

            // Goes on without clearing the first-tip flag, so the dialog is shown again on the
            // next launch.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    jumMain();
                }
            });

            mSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before leaving, so later launches go straight to jumMain.
                    DataUtil.setFisrtTip(SplashActivity.this, false);
                    mDialog.dismiss();
                    jumMain();
                }
            });
        } else {
            jumMain();
        }


    }

    private void jumMain() {
        JumpActivityUtils.JumpToActivity(SplashActivity.this, SearchActivity.class, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back does nothing while the splash waits.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

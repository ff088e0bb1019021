/*
 * Builds the settings screen and routes the clickable rows, both switches and the back button
 * through one onClick. The ring and vibrate switches mirror boolean preferences held by DataUtil:
 * they are loaded in setView and written back whenever either the switch or its surrounding row is
 * tapped. Other rows open the user screen, an about dialog, or asset pages in WebViewActivity. The
 * exit row asks for confirmation before clearing the stored user name, email and phone and
 * returning to LoginActivity. After each click is handled, ClickUtils.vibrate runs.
 */
package com.alvobex.three.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alvobex.three.App.MyApp;
import com.alvobex.three.R;
import com.alvobex.three.Util.ClickUtils;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.Util.LayoutDialogUtil;
import com.alvobex.three.Util.ToastUtil;
import com.alvobex.three.View.HintDialog;
import com.luck.picture.lib.tools.ScreenUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private SwitchCompat mIdSwitchtVibrate;
    private SwitchCompat mIdSwitchtRing;
    /**
     * Logout confirmation, created once in setView and shown again on each tap of the exit row.
     */
    private HintDialog mHintDialog;
    /**
     * About dialog; aboutDialog replaces it on each opening.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager04);
        setView();
    }

    private void setView() {
        LinearLayout mLayoutUser = findViewById(R.id.id_layout_user);
        LinearLayout mLayoutReset = findViewById(R.id.id_layout_reset);
        LinearLayout mLayoutUs = findViewById(R.id.id_layout_us);
        LinearLayout mLayoutUpdate = findViewById(R.id.id_update);

        LinearLayout mLayoutFeedback = findViewById(R.id.id_layout_fk);
        mLayoutFeedback.setVisibility(View.GONE);

        LinearLayout mLayoutRing = findViewById(R.id.id_layout_ring);
        LinearLayout mLayoutVibrate = findViewById(R.id.id_layout_vibrate);
        LinearLayout mLayoutPrivacy = findViewById(R.id.id_pr1_layout);
        LinearLayout mLayoutTerms = findViewById(R.id.id_pr2_layout);
        LinearLayout mExitLayout = findViewById(R.id.id_exit_layout);

        TextView mTvVersion = findViewById(R.id.id_version);
        mTvVersion.setText(getAPPVersion());

        mIdSwitchtRing = findViewById(R.id.id_switch_ring);
        mIdSwitchtVibrate = findViewById(R.id.id_switch_vibrate);

        // Switches are only turned on here; a false preference leaves each one in the state the
        // layout gives it.
        if (DataUtil.getKeyVibrate(this)) {
            mIdSwitchtVibrate.setChecked(true);
        }

        if (DataUtil.getKeySound(this)) {
            mIdSwitchtRing.setChecked(true);
        }

        TextView mBack = findViewById(R.id.back);

        // The privacy and terms rows appear only when DataUtil.isZh is true, and a row set to GONE
        // takes no clicks.
        if (DataUtil.isZh(this)) {
            mLayoutPrivacy.setVisibility(View.VISIBLE);
            mLayoutTerms.setVisibility(View.VISIBLE);
        } else {
            mLayoutPrivacy.setVisibility(View.GONE);
            mLayoutTerms.setVisibility(View.GONE);
        }


        setClick(mLayoutUser);
        setClick(mLayoutReset);
        setClick(mLayoutUs);
        setClick(mLayoutUpdate);
        setClick(mLayoutRing);
        setClick(mLayoutVibrate);
        setClick(mIdSwitchtRing);
        setClick(mIdSwitchtVibrate);
        setClick(mLayoutPrivacy);
        setClick(mLayoutTerms);
        setClick(mExitLayout);
        setClick(mLayoutFeedback);
        setClick(mBack);

        // On confirmation the stored user name, email and phone are set to null before leaving for
        // LoginActivity.
        mHintDialog = new HintDialog(this, getResources().getString(R.string.outlog), new HintDialog.OkListener() {
            @Override
            public void sure() {
                DataUtil.setUserName(SettingActivity.this, null);
                DataUtil.setEmail(SettingActivity.this, null);
                DataUtil.setPhone(SettingActivity.this, null);
                JumpActivityUtils.JumpToActivity(SettingActivity.this, LoginActivity.class, true);
            }
        });
    }

    private void setClick(View view) {
        view.setOnClickListener(this);
    }

    /**
     * 获取当前程序的版本号
     */
    public static String getAPPVersion() {
        // Static and based on MyApp.getContext(), so it needs no activity instance. Any failure in
        // the package lookup is printed and an empty string is returned.
        String versionName = "";
        try {
            // ---get the package info---
            String pkName = MyApp.getContext().getPackageName();
            versionName = MyApp.getContext().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_user:
                startActivity(new Intent(this, UserActivity.class));
                break;
            case R.id.id_layout_us:
                aboutDialog();
                break;
            case R.id.id_layout_fk:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.id_switch_ring:
                // A SwitchCompat toggles itself before its click listener runs, so isChecked
                // already reports the new state and is stored as is.
                if (mIdSwitchtRing.isChecked()) {
                    DataUtil.setKeySound(this, true);
                } else {
                    DataUtil.setKeySound(this, false);
                }
                break;
            case R.id.id_switch_vibrate:
                if (mIdSwitchtVibrate.isChecked()) {
                    DataUtil.setKeyVibrate(this, true);
                } else {
                    DataUtil.setKeyVibrate(this, false);
                }
                break;
            case R.id.id_layout_ring:
                // A row tap flips the switch by hand and stores the result; setChecked does not
                // fire the click listener, so the preference is written once. Example: a checked
                // switch becomes unchecked and sound is stored as false.
                if (mIdSwitchtRing.isChecked()) {
                    mIdSwitchtRing.setChecked(false);
                    DataUtil.setKeySound(this, false);
                } else {
                    mIdSwitchtRing.setChecked(true);
                    DataUtil.setKeySound(this, true);
                }
                break;
            case R.id.id_layout_vibrate:
                if (mIdSwitchtVibrate.isChecked()) {
                    mIdSwitchtVibrate.setChecked(false);
                    DataUtil.setKeyVibrate(this, false);
                } else {
                    mIdSwitchtVibrate.setChecked(true);
                    DataUtil.setKeyVibrate(this, true);
                }

                break;
            case R.id.id_update:
                ToastUtil.ToastMessage(SettingActivity.this, getString(R.string.new_version));
                break;
            case R.id.id_pr2_layout:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw008));
                intent.putExtra("url", "file:///android_asset/server.html");
                startActivity(intent);
                break;
            case R.id.id_pr1_layout:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("title", getString(R.string.sw009));
                intent2.putExtra("url", "file:///android_asset/private.html");
                startActivity(intent2);
                break;
            case R.id.id_exit_layout:
                mHintDialog.show();
                // The window is sized after show(), to three quarters of the screen width and a
                // fifth of its height, in integer steps: on a 1080 by 2340 screen that is 1080/4*3
                // = 810 by 2340/5*1 = 468.
                mHintDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3,
                        ScreenUtils.getScreenHeight(this) / 5 * 1);
                break;
            case R.id.back:
                finish();
                break;
        }

        // Runs for every view routed here, after its case, including back once finish() has been
        // requested.
        ClickUtils.vibrate(this);
    }

    private void aboutDialog() {
        // Closes a dialog still on screen before building a new one, so a new about dialog does
        // not stack on an old one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = LayoutDialogUtil.createDailog(this, R.layout.dialog_us_layout);
        TextView mCancel = mDialog.findViewById(R.id.tv_cancel);
        TextView mSure = mDialog.findViewById(R.id.tv_sure);
        // Both buttons behave the same: they close the dialog and give the click vibration, here
        // with the application context.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                ClickUtils.vibrate(getApplicationContext());
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                ClickUtils.vibrate(getApplicationContext());
            }
        });

    }
}

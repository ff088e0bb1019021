/*
 * Shows a full-screen splash with the app version and asks for location and Bluetooth permissions,
 * plus storage on newer Android. Once those are granted, it runs a five-second countdown over a
 * splash image and then routes to either the login screen or the search screen. The image is first
 * read from a cached welcome.png on external storage. It is reloaded from that path when a
 * download request, sized to the screen and tagged with the system language, reports success.
 * Tapping the image opens a URL stored by DataUtil, and tapping the skip label routes at once. The
 * mHasJump flag is shared between the skip tap and the timer's finish, and onDestroy cancels the
 * timer.
 */
package com.alvobex.three.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvobex.three.App.MyApp;
import com.alvobex.three.R;
import com.alvobex.three.Util.BitmapUtil;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.HttpUtilNew;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.crash.SystemUtil;
import com.alvobex.three.inteface.OnBasicListener;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GuideActivity extends BaseActivity {
    TextView mVersion;
    ImageView mIdImg;
    TextView mSkipView;

    /**
     * Reassigned on every openWeb call; only that method uses it.
     */
    private Intent mIntent;
    /**
     * This is the countdown number appended to the skip label. It is reset to 5 in
     * showAdvertisement just before the timer starts.
     */
    private int mCountdown = 5;
    RelativeLayout bottomLv;
    /**
     * Set by jumpMain; the timer's onFinish reads it, so after a skip tap the finished countdown
     * does not route a second time.
     */
    private boolean mHasJump = false;
    /**
     * Created in showAdvertisement and cancelled in onDestroy; it stays null if permissions are
     * never granted, hence the null check there.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        mVersion = findViewById(R.id.version);
        mIdImg = findViewById(R.id.id_img);
        mSkipView = findViewById(R.id.skip_view);
        bottomLv = findViewById(R.id.bottomLv);
        ButterKnife.bind(this);
        // The label is the version string resource, a full-width colon, then getVersion(), which
        // is empty if the package lookup fails.
        mVersion.setText(getString(R.string.ip_u10) + "：" + getVersion());
        // showAdvertisement runs only from the onGranted callbacks. The countdown, skip handling and
        // image download start only after every listed permission is granted; with onDenied empty,
        // the screen stays as it is.
        requestPermission();
    }

    /**
     * Opens url in whichever app handles ACTION_VIEW. NEW_TASK is the flag Android requires when
     * context is not an Activity. Any failure, such as no app for the URI, is caught and printed
     * so the splash stays up.
     */
    public void openWeb(Context context, String url) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.setData(Uri.parse(url));
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        // SDK_INT above R means API 31 or later, where BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
        // runtime permissions. API 23 to 30 takes the shorter list below. Below API 23 neither
        // branch runs, so showAdvertisement is not reached from here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            String[] strings = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Finds the first permission not yet granted and, if there is one, asks for the whole
            // array under request code 101, then stops scanning.
            for (int i = 0; i < strings.length; i++) {
                if (checkSelfPermission(strings[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(strings, 101);
                    break;
                }
            }
            // Acp runs its own request for the same set, with rationale and denied dialogs built
            // from string resources. Its onGranted is what starts the splash countdown.
            Acp.getInstance(this).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                    .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                    .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                    .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                    .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                    .build(), new AcpListener() {
                @Override
                public void onGranted() {
                    showAdvertisement();
                }

                @Override
                public void onDenied(List<String> permissions) {

                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same flow for API 23 to 30, with location and the legacy Bluetooth permissions only.
            String[] strings = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN
            };
            for (int i = 0; i < strings.length; i++) {
                if (checkSelfPermission(strings[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(strings, 101);
                    break;
                }
            }
            Acp.getInstance(this).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN)
                    .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                    .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                    .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                    .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                    .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                    .build(), new AcpListener() {
                @Override
                public void onGranted() {
                    showAdvertisement();
                }

                @Override
                public void onDenied(List<String> permissions) {

                }
            });
        }
    }

    private void showAdvertisement() {
        mIdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is read at tap time, so a value stored after the splash opened is still
                // used; an empty note makes the tap do nothing.
                String note = DataUtil.getFileNote(MyApp.getContext());
                if (!TextUtils.isEmpty(note)) {
                    openWeb(MyApp.getContext(), note);
                }
            }
        });
        // Reset before every start so the label counts down from 5 even if showAdvertisement runs
        // again.
        mCountdown = 5;
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpMain();
            }
        });
        // Five seconds with a one-second interval. The first tick shows the label with 5, the next
        // with 4 and so on, because mCountdown is decremented after being appended. onFinish then
        // drops the number.
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                mSkipView.setText(getString(R.string.clio) + (mCountdown--));
            }

            @Override
            public void onFinish() {
                if (!mHasJump) {
                    mSkipView.setText(getString(R.string.clio));
                    jumpMain();
                }
            }
        };
        timer.start();

        // Shows the cached splash image right away if the file exists on external storage;
        // otherwise mIdImg keeps what it already shows until the download succeeds.
        File file = new File(Environment.getExternalStorageDirectory() + "/GVM/", "welcome.png");
        if (file.exists()) mIdImg.setImageBitmap(BitmapUtil.getLoacalBitmap(file.getPath()));

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        String params = null;

        // zh maps to 1 and any other language maps to 2; the result goes into the systemLanguage
        // query parameter.
        String systemlanguage = SystemUtil.getSystemLanguage();
        Log.v("systemLanguage", systemlanguage);
        if ("zh".equals(systemlanguage)) {
            systemlanguage = "1";
        } else {
            systemlanguage = "2";
        }

        try {
            // For a 1080 x 1920 screen in Chinese this yields
            // appCode=1&systemLanguage=1&width=1080&height=1920. UTF-8 is a charset every Java
            // platform must support, so the catch is not expected to run.
            params = "appCode=" + URLEncoder.encode("1", "UTF-8") +
                    "&systemLanguage=" + URLEncoder.encode(systemlanguage, "UTF-8") +
                    "&width=" + URLEncoder.encode(screenWidth + "", "UTF-8") +
                    "&height=" + URLEncoder.encode(screenHeight + "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtilNew.getInstance().downImageFile(new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String errString) {
                // On success the bitmap is reloaded from the same welcome.png path used above,
                // replacing any cached image already shown.
                if (isSuccess) mIdImg.setImageBitmap(BitmapUtil.getLoacalBitmap(file.getPath()));
            }
        }, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen before the countdown ends stops it from routing afterwards.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets mHasJump first so the countdown's onFinish will not route again. Stored phone and email
     * decide the target: if both are empty it goes to LoginActivity, otherwise to SearchActivity,
     * with the true flag passed through to JumpActivityUtils.
     */
    private void jumpMain() {
        mHasJump = true;
        String userName = DataUtil.getUserName(this);
        String email = DataUtil.getEmail(this);
        String phone = DataUtil.getPhone(this);
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            //登录注册界面
            JumpActivityUtils.JumpToActivity(this, LoginActivity.class, true);
        } else {
            //首页
            JumpActivityUtils.JumpToActivity(this, SearchActivity.class, true);
        }
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws.
     */
    private String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

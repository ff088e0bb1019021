package com.alvobex.three.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Application: gives the app context to classes that have none, and keeps the current root
 * screen (login or device search).
 */
public class MyApp extends Application {
    private static MyApp instance;
    // 当前根界面（登录或搜索）
    private Activity root;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Called by a root screen in onCreate: the previous root is finished, so after logout the old
     * search screen no longer stands behind login.
     */
    public void toLogin(Activity activity) {
        if (root != null && root != activity) {
            root.finish();
        }
        root = activity;
    }
}

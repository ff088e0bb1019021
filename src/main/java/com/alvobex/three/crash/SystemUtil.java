/*
 * Static getters for the device's language, brand and model, and for the app's label and version
 * name read through the PackageManager.
 */
package com.alvobex.three.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * 系统与应用信息
 */
public class SystemUtil {

    // 系统语言, e.g. "zh" or "en"
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // 手机厂商
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    // 手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    // 应用名称
    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence label resolved by the PackageManager, so toString is
        // needed.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // 版本名, "" if the package lookup fails
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only the stack trace is printed before the empty fallback.
            e.printStackTrace();
            return "";
        }
    }
}

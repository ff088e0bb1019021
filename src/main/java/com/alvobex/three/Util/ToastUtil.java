/*
 * success and warning run identical code, so the user cannot tell them apart. Both rely on
 * MyApp.onCreate having set the context, and so they need no Activity.
 */
package com.alvobex.three.Util;

import android.content.Context;
import android.widget.Toast;

import com.alvobex.three.App.MyApp;

/**
 * 提示工具: success and warning show on the application context.
 */
public class ToastUtil {

    public static void success(String msg) {
        ToastMessage(MyApp.getContext(), msg);
    }

    public static void warning(String msg) {
        ToastMessage(MyApp.getContext(), msg);
    }

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Forwards debug messages to Log.d only while the public static DEBUG flag is true.
 */
package com.alvobex.three.Util;

import android.util.Log;

public final class LogUtil {

    //是否调试日志模式
    public static boolean DEBUG = true;

    public static void d(String tag, String value) {
        if (DEBUG) {
            Log.d(tag, value);
        }
    }

}

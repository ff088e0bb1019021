/*
 * Reads the activity's default display metrics and logs pixel size and density figures as one
 * multi-line error message.
 */
package com.cs.library_architecture.utils

import android.app.Activity
import android.util.DisplayMetrics

class ScreentUtils {
    companion object {
        /**
         * 获取屏幕相关信息
         */
        fun showScreenInfo(context: Activity) {
            val dm = DisplayMetrics()
            val windowManager = context.windowManager
            // getMetrics fills dm in place, so the empty DisplayMetrics above only holds values
            // after this call.
            windowManager.defaultDisplay.getMetrics(dm)
            val msg = "screen size: " + dm.widthPixels + " * " + dm.heightPixels + "  \n" +
                    "screen density: " + dm.density + " \n" +
                    "screen densityDpi: " + dm.densityDpi + " \n" +
                    "screen scaledDensity: " + dm.scaledDensity + " \n"
            android.util.Log.e("tag", msg)
        }
    }
}

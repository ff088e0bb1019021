// Small replacement written for this project for the picture-selector library's ScreenUtils (not
// served by any registry), with only the members this app calls.
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {

    //屏幕宽度（像素）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度（像素）
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Starts the target activity with NEW_TASK and REORDER_TO_FRONT, so a running instance is brought
 * forward instead of a new one, then optionally finishes the caller.
 */
package com.alvobex.three.Util;

import android.app.Activity;
import android.content.Intent;

public class JumpActivityUtils {

    public static void JumpToActivity(Activity activity, Class<?> tarActivity , boolean isFinish){
        Intent intent = new Intent(activity, tarActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        if(isFinish){
            activity.finish();
        }
    }
}

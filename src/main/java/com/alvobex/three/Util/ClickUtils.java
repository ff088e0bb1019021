/*
 * Gives tap feedback from two stored preferences: a 50 ms vibration when vibration is on and a
 * short sound when sound is on.
 */
package com.alvobex.three.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alvobex.three.R;

public class ClickUtils {

    private static Vibrator vibrator;
    private static MediaPlayer mediaPlayer;

    public static void vibrate(Context c) {
        try {
            if (DataUtil.getKeyVibrate(c)) {
                // The vibrator and player are created on first use and cached in static fields, so
                // the Context from the first call is the one they keep.
                if (vibrator == null)
                    vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }

            if (DataUtil.getKeySound(c)) {
                if (mediaPlayer == null)
                    mediaPlayer = MediaPlayer.create(c, R.raw.pointsound);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

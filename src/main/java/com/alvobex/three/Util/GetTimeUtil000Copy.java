/*
 * Estimates travel time between two points given as hex strings, using a fixed period and no speed
 * input. getAllTime adds it to the per-shot stop time. getPhoneNum divides the remaining time by
 * the stop time, with a minimum of one shot.
 */
package com.alvobex.three.Util;

import com.alvobex.three.Bean.PointBean;

import java.math.BigInteger;

public class GetTimeUtil000Copy {

    private static int unning_Speed = 1;
    private static float ExeTime = 0f;


    public static float moveTime(int place, boolean switchChecked, PointBean pointAT, PointBean pointBT) {
        float Proportion = 3.1988075f;
        // Fixed period. For a non-zero Pulse the int cast below gives (int)(472.71 + 0.5) = 473.
        float Period = 945.42f;
        LogUtil.d("GetTimeUtil", "Period:" + Period);
        int pointAX = new BigInteger(pointAT.getX(), 16).intValue();
        int pointAY = new BigInteger(pointAT.getY(), 16).intValue();
        int pointAZ = new BigInteger(pointAT.getZ(), 16).intValue();
        int pointBX = new BigInteger(pointBT.getX(), 16).intValue();
        int pointBY = new BigInteger(pointBT.getY(), 16).intValue();
        int pointBZ = new BigInteger(pointBT.getZ(), 16).intValue();
        int Temp_X = pointAX - pointBX;
        int Temp_Y = pointAY - pointBY;
        int Temp_Z = pointAZ - pointBZ;
        LogUtil.d("GetTimeUtil", "TempX:" + Temp_X);
        LogUtil.d("GetTimeUtil", "TempY:" + Temp_Y);
        LogUtil.d("GetTimeUtil", "TempZ:" + Temp_Z);
        if (Temp_X < 0)
            Temp_X = -Temp_X;
        if (Temp_Y < 0)
            Temp_Y = -Temp_Y;
        if (Temp_Z < 0)
            Temp_Z = -Temp_Z;
        int Axis_Flag = 0;
        int MaxEncoder = 0;
        // Largest absolute axis distance wins. Axis_Flag becomes 1 when Y or Z is strictly larger
        // than X, and in that case the pulse count is not halved.
        if (Temp_X < Temp_Y) {
            Axis_Flag = 1;
            Temp_X = Temp_Y;
        }
        if (Temp_X < Temp_Z) {
            Axis_Flag = 1;
            MaxEncoder = Temp_Z;
        } else {
            MaxEncoder = Temp_X;
        }

        float Pulse = MaxEncoder * Proportion;
        if (Axis_Flag == 0)
            Pulse = Pulse / 2.0f;
        if (switchChecked && place >= 3)
            Pulse = Pulse * 2.0f;
        // The cast comes first and the result is then scaled by Pulse. With Pulse about 1599.40:
        // 473 × 1599.40 / 1000000 + 0.5 ≈ 1.26. A zero Pulse gives NaN inside the cast, which
        // becomes 0, so the result is 0.5.
        float MoveTime = (int) ((Pulse * Period) / 2.0f / Pulse + 0.5) * Pulse / 1000000.0f + 0.5f;
        LogUtil.d("GetTimeUtil", "MoveTime:" + MoveTime);
        return MoveTime;
    }


    public static float getAllTime(int time, float time_stop, boolean switchChecked, PointBean pointA, PointBean pointB) {
        // The shot count is passed as place, so with switchChecked the doubling applies from 3
        // shots.
        float MoveTimes = moveTime(time, switchChecked, pointA, pointB);
        LogUtil.d("GetTimeUtil", "-----------MoveTimes:" + MoveTimes);
        float StopTimes = time * time_stop;
        LogUtil.d("GetTimeUtil", "-----------StopTimes:" + StopTimes);
        float totalTime = MoveTimes + StopTimes;
        LogUtil.d("GetTimeUtil", "-----------totalTime:" + totalTime);
        return totalTime;
    }


    public static int getPhoneNum(float allTime, float stopTime, boolean switchChecked, PointBean pointA, PointBean pointB) {
        int place = 2;
        // Place 4 with switchChecked, otherwise 2, so the pulse is doubled exactly when
        // switchChecked is set.
        if (switchChecked)
            place += 2;
        float moveTimes = moveTime(place, switchChecked, pointA, pointB);
        LogUtil.d("GetTimeUtil", "======================MoveTimes:" + moveTimes);
        float StopTimes = allTime - moveTimes;
        LogUtil.d("GetTimeUtil", "======================StopTimes:" + StopTimes);
        // Cast truncates, and results of 1 or less, including negatives, become 1.
        int picNum = (int) (StopTimes / stopTime);
        if (picNum <= 1)
            picNum = 1;
        LogUtil.d("GetTimeUtil", "picNum:" + picNum);
        return picNum;
    }
}

/*
 * Estimates travel time between two points given as hex strings, using float arithmetic.
 * getAllTime adds the per-shot stop time to that travel time, and getPhoneNum divides the time
 * left after travel by the stop time to count shots. Both pass the caller's speed on to moveTime.
 * getPhoneNum uses place 4 when switchChecked and 2 otherwise.
 */
package com.alvobex.three.Util;

import com.alvobex.three.Bean.PointBean;

import java.math.BigInteger;

public class GetTimeUtil000 {
    private static int unning_Speed = 1;
    private static float ExeTime = 0f;
    private static float Proportion = 3.1988075f;

    /**
     * place 是第几次拍摄
     * switchChecked 是否180度
     * speed 拖车运行速度
     * pointAT 初始点坐标
     * pointBT 结束点坐标
     * return 运行时间
     */

    public static float moveTime(int place, boolean switchChecked, int speed, PointBean
            pointAT, PointBean pointBT) {
        // Speed is clamped to 1..100, giving Period 96 at speed 100 and 888 at speed 1.
        if (speed > 100)
            speed = 100;
        if (speed < 1)
            speed = 1;
        int Period = 96 + (100 - speed) * 8;
        LogUtil.d("GetTimeUtil", "Period:" + Period);
        // Base-16 parse. intValue keeps the low 32 bits, and a non-hex string throws
        // NumberFormatException.
        int pointAX = new BigInteger(pointAT.getX(), 16).intValue();
        int pointAY = new BigInteger(pointAT.getY(), 16).intValue();
        int pointAZ = new BigInteger(pointAT.getZ(), 16).intValue();
        LogUtil.d("GetTimeUtil", "pointAX:" + pointAX);
        LogUtil.d("GetTimeUtil", "pointAY:" + pointAY);
        LogUtil.d("GetTimeUtil", "pointAZ:" + pointAZ);
        int pointBX = new BigInteger(pointBT.getX(), 16).intValue();
        int pointBY = new BigInteger(pointBT.getY(), 16).intValue();
        int pointBZ = new BigInteger(pointBT.getZ(), 16).intValue();
        LogUtil.d("GetTimeUtil", "pointBX:" + pointBX);
        LogUtil.d("GetTimeUtil", "pointBY:" + pointBY);
        LogUtil.d("GetTimeUtil", "pointBZ:" + pointBZ);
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

        // Largest absolute axis distance wins. Axis_Flag becomes 1 only when Y or Z is strictly
        // larger than X.
        if (Temp_X < Temp_Y) {
            Axis_Flag = 1;
            Temp_X = Temp_Y;
        }
        if (Temp_X < Temp_Z) {

            Axis_Flag = 1;
            MaxEncoder = Temp_Z;
        } else
            MaxEncoder = Temp_X;
        LogUtil.d("GetTimeUtil", "MaxEncoder:" + MaxEncoder);

        // Example: MaxEncoder 1000 gives about 3198.81, which is halved to about 1599.40 when X
        // was the largest axis.
        float Pulse = MaxEncoder * Proportion;
        LogUtil.d("GetTimeUtil", "Pulse:" + Pulse);
        if (Axis_Flag == 0)
            Pulse = Pulse / 2.0f;
        if (switchChecked && place >= 3)
            Pulse = Pulse * 2.0f;


        // The int cast rounds Period/2, so Period 888 gives 444 and 96 gives 48. With Pulse
        // 1599.4: 1599.4 * 444 / 1000000 + 0.5 ≈ 1.21. Zero Pulse makes the cast see NaN, which
        // yields 0, so Time is 0.5.
        float Time = (float) (Pulse * (int) (Period * Pulse / 2.0f / Pulse + 0.5) / 1000000.0f + 0.5);
        LogUtil.d("GetTimeUtil", "Time:" + Time);
        return Time;
    }

    public static float getAllTime(int time, float time_stop, boolean switchChecked, int speed, PointBean pointA, PointBean pointB) {
        // The shot count is passed as place, so with switchChecked the pulse is doubled from 3
        // shots on.
        float MoveTimes = moveTime(time, switchChecked, speed, pointA, pointB);
        LogUtil.d("GetTimeUtil", "-----------MoveTimes:" + MoveTimes);
        // Example: 10 shots with a stop of 2.5 gives 25, which is then added to the travel time.
        float StopTimes = time * time_stop;
        LogUtil.d("GetTimeUtil", "-----------StopTimes:" + StopTimes);
        float totalTime = MoveTimes + StopTimes;
        LogUtil.d("GetTimeUtil", "-----------totalTime:" + totalTime);
        return totalTime;
    }

    public static int getPhoneNum(float allTime, float stopTime, boolean switchChecked, int speed, PointBean pointA, PointBean pointB) {
        int place = 2;
        if (switchChecked)
            place += 2;
        float moveTimes = moveTime(place, switchChecked, speed, pointA, pointB);
        LogUtil.d("GetTimeUtil", "======================MoveTimes:" + moveTimes);
        float StopTimes = allTime - moveTimes;
        LogUtil.d("GetTimeUtil", "======================StopTimes:" + StopTimes);
        // Cast truncates toward zero: allTime 30, move 1.2 and stopTime 2.5 give 28.8 / 2.5 =
        // 11.52, so 11. Any result of 1 or less, including negatives, becomes 1.
        int picNum = (int) (StopTimes / stopTime);
        if (picNum <= 1)
            picNum = 1;
        LogUtil.d("GetTimeUtil", "picNum:" + picNum);
        return picNum;
    }

}

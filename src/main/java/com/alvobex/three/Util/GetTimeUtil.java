/*
 * Estimates the time a rig needs to travel between two points whose coordinates are hex strings.
 * It then uses that time either to total a session or to count how many shots fit in it. moveTime
 * does its arithmetic with MoneyUtil's BigDecimal helpers. getAllTime and getPhoneNum branch on
 * DataUtil.isDevType15D: the 15D branch ignores the points entirely. Outside 15D, both call
 * moveTime with speed 1 whatever speed they receive.
 */
package com.alvobex.three.Util;

import com.alvobex.three.Bean.PointBean;

import java.math.BigDecimal;
import java.math.BigInteger;

public class GetTimeUtil {
    private static int unning_Speed = 1;
    private static float ExeTime = 0f;
    /**
     * Multiplies the largest axis distance in moveTime to give the pulse count.
     */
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
        // Speed is clamped to 1..100, so Period ranges from 96 (speed 100) to 888 (speed 1).
        if (speed > 100)
            speed = 100;
        if (speed < 1)
            speed = 1;
        int Period = 96 + (100 - speed) * 8;
        LogUtil.d("GetTimeUtil", "Period:" + Period);
        BigDecimal period = new BigDecimal(Period);
        // Coordinates are parsed as base-16. intValue keeps the low 32 bits, and a non-hex string
        // throws NumberFormatException.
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

        // The sign of each difference is dropped, so moving from A to B or from B to A gives the
        // same time.
        if (Temp_X < 0)
            Temp_X = -Temp_X;
        if (Temp_Y < 0)
            Temp_Y = -Temp_Y;
        if (Temp_Z < 0)
            Temp_Z = -Temp_Z;


        int Axis_Flag = 0;
        int MaxEncoder = 0;

        // Picks the largest axis distance. Axis_Flag becomes 1 only when Y or Z is strictly
        // larger, so X 100, Y 100, Z 50 keeps flag 0, while X 100, Y 50, Z 200 gives MaxEncoder
        // 200 and flag 1.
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
        BigDecimal pulse = MoneyUtil.moneyMul(new BigDecimal(MaxEncoder), new BigDecimal(Proportion));
        LogUtil.d("GetTimeUtil", "Pulse00:" + pulse.floatValue());
        // When X is the largest axis, the pulse count is halved.
        if (Axis_Flag == 0)
            pulse = MoneyUtil.moneydiv(pulse, new BigDecimal(2));
        // When switchChecked is set and place is 3 or more, the pulse count is doubled.
        if (switchChecked && place >= 3)
            pulse = MoneyUtil.moneyMul(pulse, new BigDecimal(2));
        LogUtil.d("GetTimeUtil", "Proportion:" + Proportion);
        BigDecimal pulsePeriod = MoneyUtil.moneyMul(pulse, period);
        LogUtil.d("GetTimeUtil", "Temp:" + pulsePeriod);

        BigDecimal halfPulsePeriod = MoneyUtil.moneydiv(pulsePeriod, new BigDecimal(2));
        LogUtil.d("GetTimeUtil", "Temp:" + halfPulsePeriod);

        BigDecimal Real_Period = BigDecimal.ZERO;
        // For a non-zero pulse this reduces to Period/2, apart from any rounding in moneydiv. A
        // pulse below 1 has intValue 0, so it skips the division, just as zero does, and
        // Real_Period becomes just 0.5.
        if (pulse.intValue() != 0) {
            Real_Period = MoneyUtil.moneydiv(halfPulsePeriod, pulse);
        }
        // With Period 888 this gives 444.5. There is no integer truncation, so the 0.5 is kept.
        Real_Period = MoneyUtil.moneyAdd(Real_Period, new BigDecimal(.5));
        LogUtil.d("GetTimeUtil", "Real_Period:" + Real_Period);
        BigDecimal pulseRealPeriod = MoneyUtil.moneyMul(pulse, Real_Period);
        BigDecimal baseTime = MoneyUtil.moneydiv(pulseRealPeriod, new BigDecimal(1000000));
        LogUtil.d("GetTimeUtil", "Temp:" + baseTime);
        // Worked case, X largest at 1000 and speed 1: pulse is about 3198.81/2 = 1599.40. Then
        // 1599.40 × 444.5 / 1000000 + 0.5 gives about 1.21.
        BigDecimal time = MoneyUtil.moneyAdd(baseTime, new BigDecimal(.5));
        LogUtil.d("GetTimeUtil", "Time:" + time.floatValue());
        return time.floatValue();
    }

    public static float getAllTime(int time, float time_stop, boolean switchChecked, int speed, PointBean pointA, PointBean pointB) {
        float moveTimes;
        float totalTime;
        float StopTimes;
        if (DataUtil.isDevType15D) {                                            //equipment 15D模式
            // Example: 10 shots with stop 2 gives (2 + 1) × 10 = 30.
            StopTimes = (time_stop + 1.0f) * time;
            return StopTimes;
        } else {                                                                 //equipment 3D 11D模式
            // The shot count is passed as place, so with switchChecked the pulse doubles from 3
            // shots upward.
            moveTimes = moveTime(time, switchChecked, 1, pointA, pointB);
            LogUtil.d("GetTimeUtil", "-----------MoveTimes:" + moveTimes);
            LogUtil.d("GetTimeUtil", "bigDecimal.floatValue():" + time + "===" + time_stop);
            // new BigDecimal(float) carries the float's exact binary value, so the product can
            // have many decimal digits before floatValue rounds it back.
            StopTimes = MoneyUtil.moneyMul(new BigDecimal(time), new BigDecimal(time_stop)).floatValue();
            LogUtil.d("GetTimeUtil", "-----------StopTimes:" + StopTimes);
            totalTime = moveTimes + StopTimes;
            LogUtil.d("GetTimeUtil", "-----------totalTime:" + totalTime);
            return totalTime;
        }

    }

    //  获取拍摄的片数
    public static int getPhoneNum(float allTime, float stopTime, boolean switchChecked, int speed, PointBean pointA, PointBean pointB) {
        // place becomes 4 when switchChecked, so the doubling inside moveTime applies exactly when
        // switchChecked is set.
        int place = 2;
        int picNum = 0;
        if (DataUtil.isDevType15D) {                                            //equipment 15D模式
            // Truncates with no minimum: allTime 30 with stopTime 2 gives 10, and allTime 2 gives
            // 0.
            picNum = (int) (allTime / (stopTime + 1.0f));
        } else {                                                                 //equipment 3D 11D模式
            if (switchChecked)
                place += 2;
            float moveTimes = moveTime(place, switchChecked, 1, pointA, pointB);      //获取运行时间
            LogUtil.d("GetTimeUtil", "======================MoveTimes:" + moveTimes);
            float StopTimes = allTime - moveTimes;                                   //滚动总时间 - 运行时间
            LogUtil.d("GetTimeUtil", "======================StopTimes:" + StopTimes);
            picNum = (int) (StopTimes / stopTime);
            // At least one shot: StopTimes 10 with stopTime 3 gives 3; a negative StopTimes gives 1.
            if (picNum <= 1)
                picNum = 1;
            LogUtil.d("GetTimeUtil", "picNum:" + picNum);
        }
        return picNum;
    }
}

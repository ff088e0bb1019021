package com.alvobex.three.Util;

import java.math.BigDecimal;

/**
 * BigDecimal arithmetic for GetTimeUtil. Products and quotients keep two decimals, rounded half
 * up: 1000 * 3.1988075 gives 3198.81, and 1599.41 * 444.50 / 1000000 gives 0.71.
 */
public class MoneyUtil {

    // 乘
    public static BigDecimal moneyMul(BigDecimal a, BigDecimal b) {
        return a.multiply(b).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    // 除
    public static BigDecimal moneydiv(BigDecimal a, BigDecimal b) {
        return a.divide(b, 2, BigDecimal.ROUND_HALF_UP);
    }

    // 加
    public static BigDecimal moneyAdd(BigDecimal a, BigDecimal b) {
        return a.add(b).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}

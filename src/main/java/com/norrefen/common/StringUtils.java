package com.norrefen.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The default on empty or unparsable text.
     */
    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double toDouble(String str, double defValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getRound(double value) {
        return (int) Math.round(value);
    }

    /**
     * A distance word back to millimetres, the reverse of the × 314 it was written with, kept to
     * two decimals: 681 gives 2.17 and 251 gives 0.8.
     */
    public static double IntegerToDouble_cut2(int value) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(314), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value kept to two decimals, rounded by the given BigDecimal rounding mode.
     */
    public static double toDouble_Reserve2(double value, int roundingMode) {
        return new BigDecimal(Double.toString(value)).setScale(2, roundingMode).doubleValue();
    }
}

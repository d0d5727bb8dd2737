/*
 * Holds one shared Gson for serialising objects and formats amounts as short decimal text.
 */
package com.qc.qcbasecompose.utils;

import com.google.gson.Gson;

import java.math.BigDecimal;

/**
 * JSON / 数值文本工具
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 金额显示：整数去掉小数部分，其余去掉多余的 0。6.0 -> "6", 6.50 -> "6.5", 0.01 -> "0.01"
     */
    public static String doubleTrans(double num) {
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            return String.valueOf(num);
        }
        if (num == Math.rint(num)) {
            return String.valueOf((long) num);
        }
        // Going through String.valueOf keeps the short form: 0.1 stays "0.1" instead of the long
        // binary expansion that new BigDecimal(0.1) gives.
        return new BigDecimal(String.valueOf(num)).stripTrailingZeros().toPlainString();
    }
}

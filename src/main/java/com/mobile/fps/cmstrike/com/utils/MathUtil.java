/*
 * Formats a ratio as a locale-aware percentage with two decimal places.
 */
package com.mobile.fps.cmstrike.com.utils;

import java.text.NumberFormat;

public class MathUtil {

    //计算百分比，保留两位小数
    public static String percentage(Long cur, Long total) {
        try {
            double curVal = cur.longValue();
            double totalVal = total.longValue();
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            numberFormat.setMinimumFractionDigits(2);
            // For cur 1 and total 3 this gives 33.33% in an English locale; a null argument
            // returns "null".
            return numberFormat.format(curVal / totalVal);
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }
}

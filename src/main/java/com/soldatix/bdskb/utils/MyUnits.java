/*
 * String checks; isEmpty treats null and "" alike through TextUtils.
 */
package com.soldatix.bdskb.utils;

import android.text.TextUtils;

public class MyUnits {
    //全为数字（如HTTP状态码）；null或空不是数字
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}

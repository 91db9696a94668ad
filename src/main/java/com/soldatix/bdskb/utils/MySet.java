/*
 * Process-wide static flags that any class may read or overwrite directly.
 */
package com.soldatix.bdskb.utils;

public class MySet {

    public static boolean ViewBD = false;               //监听是否显示报点界面
    public static boolean ViewSetMenu = true;          //监听是否显示设置按钮

}

/*
 * Reports this app's package name as the caller's name for other apps.
 */
package com.quavivik.hsutils;

import android.content.Context;

/**
 * 调用方信息
 */
public class DeviceUtils {

    /**
     * 调起其他应用时告知对方的来源, 即本应用的包名
     */
    public static String getCallerName(Context context) {
        return context.getPackageName();
    }
}

/*
 * Debug helpers. One appends a text to a fixed file on external storage. The other turns the
 * active network's NetworkInfo into a single line listing its type, state, reason, extras and
 * flags.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.NetworkUtils;

/**
 * 调试日志辅助类
 */
public class NetworkDebugLogger {

    /**
     * 追加写入到外部存储的文件中, 文件地址为 HJApp/login/debug.txt
     *
     * @param log
     */
    public static void writeDebugLog(String log) {
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/login/debug.txt";
        // Each entry is followed by "---" instead of a newline, so consecutive entries run
        // together, separated only by that marker.
        FileUtil.writeFile(file, log + "---", true);
    }

    public static String describeNetworkInfo(Context context) {
        // Stays "" when there is no active network.
        String info = "";
        NetworkInfo nInfo = NetworkUtils.getActiveNetworkInfo(context);
        if (nInfo != null) {
            info = "type:" + nInfo.getTypeName() + ", subTypeName: " + nInfo.getSubtypeName() + ", " +
                    "state:" + nInfo.getState() + ", detailedState:" + nInfo.getDetailedState() + ", " +
                    "reason:" + nInfo.getReason() + ", extra:" + nInfo.getExtraInfo() + ", roaming:" +
                    nInfo.isRoaming() + ", failover:" + nInfo.isFailover() + ", " +
                    "isAvailable:" + nInfo.isAvailable() + ", isconnectedToProvisioningNetwork:" +
                    nInfo.isConnectedOrConnecting();
        }
        return info;
    }
}

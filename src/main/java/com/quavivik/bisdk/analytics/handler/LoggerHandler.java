/*
 * A ReportSender whose only action is logging: send writes the report info to the Android log at
 * error level and reports success, add and writeBytes accept everything, and isReady always
 * returns false.
 */
package com.quavivik.bisdk.analytics.handler;

import android.content.Context;
import android.util.Log;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.analytics.ReportSender;

public class LoggerHandler implements ReportSender {

    @Override
    public boolean add(ReportInfo info) {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean writeBytes(int statusCode, byte[] rawByte, ReportInfo info) {
        return true;
    }

    @Override
    public boolean send(Context context, String url, ReportInfo info) {
        Log.e("LoggerHandler", "excute :" + info.toString());
        return true;
    }

    @Override
    public void onResult(int key, String status, ReportInfo info) {

    }
}

// A stand-in for the Alibaba feedback SDK's FeedbackAPI (the SDK and its service are not served
// here): it keeps the settings it is given, and since there is no feedback service to reach it
// opens no screen and reports the unread count as an error.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    /** The code given to callbacks when the feedback service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    private static Application sApplication;
    private static String sAppKey;
    private static JSONObject sAppExtInfo;
    private static String sDefaultContactInfo;
    private static int sHistoryTextSize;
    private static int sBackIcon;
    private static boolean sTranslucent;
    private static int sTitleBarHeight;

    public static void init(Application application, String appKey, String appSecret) {
        sApplication = application;
        sAppKey = appKey;
    }

    public static void openFeedbackActivity() {
        Log.w(TAG, "no feedback service for app key " + sAppKey + "; ext info " + sAppExtInfo);
    }

    public static void openFeedbackActivity(Callable closeCallable, Callable openCallable) {
        openFeedbackActivity();
    }

    public static void setAppExtInfo(JSONObject info) {
        sAppExtInfo = info;
    }

    public static Fragment getFeedbackFragment() {
        return null;
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onError(ERROR_NO_SERVICE, "feedback service not available");
    }

    public static void setHistoryTextSize(int px) {
        sHistoryTextSize = px;
    }

    public static void setBackIcon(int resId) {
        sBackIcon = resId;
    }

    public static void setTranslucent(boolean enable) {
        sTranslucent = enable;
    }

    public static void setDefaultUserContactInfo(String info) {
        sDefaultContactInfo = info;
    }

    public static void setTitleBarHeight(int px) {
        sTitleBarHeight = px;
    }
}

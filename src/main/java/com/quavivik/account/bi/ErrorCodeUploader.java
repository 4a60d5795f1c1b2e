/*
 * Sends one failure record to the statistics manager: it builds "key:value;" pairs from the server
 * code and message under a fixed module error code, then logs them. Any exception is caught and
 * printed.
 */
package com.quavivik.account.bi;

import com.quavivik.account.constants.H5Constants;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;
import java.util.Set;

public class ErrorCodeUploader {

    public static final String REQUEST_MESSAGE_KEY = "request_message";
    public static final String HTTP_CODE_KEY = "http_code";
    public static final int ERROR_CODE = 109;
    public static final String H5_BUSINESS_NAME = "com.quavivik.account.h5";

    public static void uploadErrorCode(int severCode, String severMsg) {
        try {
            HashMap<String,String> errorMap = new HashMap<>();
            // The server code is stored under HTTP_CODE_KEY, so the uploaded "http_code" holds the
            // server's Code, not the HTTP status.
            errorMap.put(HTTP_CODE_KEY, String.valueOf(severCode));
            errorMap.put(REQUEST_MESSAGE_KEY, severMsg);

            StringBuilder stringBuilder = new StringBuilder();
            Set<String> keys = errorMap.keySet();
            // HashMap iteration order is not fixed, so code 5 with message "bad" may give
            // "http_code:5;request_message:bad;" or the same pairs reversed.
            for (String key : keys) {
                stringBuilder.append(key).append(":").append(errorMap.get(key)).append(";");
            }

            StatsManager.getInstance().logModuleError(H5Constants.H5_ACTIVITY_TAG,
                    H5_BUSINESS_NAME, String.valueOf(
                            ERROR_CODE), stringBuilder.toString());
            Logger.log("error code upload:JSWebViewActivity" + ERROR_CODE + H5_BUSINESS_NAME
                    + errorMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

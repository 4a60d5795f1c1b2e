/*
 * Reports failed web requests whose URL mentions login to the stats module. The start and success
 * actions are ignored. On the error action the receiver reads the url, http code and message
 * extras and passes them to reportError, which formats them and logs a module error under
 * ERROR_CODE and MODULE_ID.
 */
package com.quavivik.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:错误码上报的receiver
 */
public class JSRequestReceiver extends BroadcastReceiver {

    public static final int ERROR_CODE = 109;

    public static final String MODULE_ID = "com.quavivik.account.h5";

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.quavivik.js.on_request_start".equals(intent.getAction())) {
            // 请求开始，不处理
        } else if ("com.quavivik.js.on_request_success".equals(intent.getAction())) {
            // 请求成功，不处理
        } else if ("com.quavivik.js.on_request_error".equals(intent.getAction())) {

            String url = intent.getStringExtra("url");

            // The match ignores case, so URLs containing LOGIN or Login are reported too.
            if (url.toLowerCase().contains("login")) {

                // getIntExtra returns -1 when the intent carries no http_code extra.
                int httpCode = intent.getIntExtra("http_code", -1);
                String message = intent.getStringExtra("http_message");

                reportError(context,httpCode,message);

            }
        }

    }

    private void reportError(Context context,int httpCode,String message){
        try {
            Map<String, String> map = new HashMap<String,String>();
            map.put("http_code", String.valueOf(httpCode));
            map.put("request_message", message);
            map.put("network_time", String.valueOf(System.currentTimeMillis()));

            // Builds key:value; pairs such as http_code:500;request_message:...;network_time:...;
            // in HashMap iteration order, which is not fixed.
            StringBuilder builder = new StringBuilder();
            for (String key : map.keySet()) {
                builder.append(key);
                builder.append(':');
                String value = map.get(key);
                builder.append(value);
                builder.append(";");
            }
            StatsManager.getInstance().logModuleError(context.getClass().getName(), MODULE_ID, String.valueOf(ERROR_CODE), builder.toString());
            Logger.info("错误码上报:" + (context.getClass().getName()) + ERROR_CODE + MODULE_ID + map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Posts an EventWrapper's text to an endpoint built by CryptoKeys. When the server answers HTTP
 * 200 with flag 1, the whole raw reply is stored in AppPreferences under analytics_logconfig, so
 * the response becomes the saved log configuration. Any other reply, or one that is not JSON,
 * returns false and leaves the stored value unchanged.
 */
package com.quavivik.bisdk.analytics.report;

import android.util.Log;

import com.quavivik.bisdk.analytics.AbstractHttpReporter;
import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.bisdk.database.AppPreferences;
import com.quavivik.bisdk.model.event.EventWrapper;
import com.quavivik.bisdk.utils.UserAgent;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;
import com.quavivik.bisdk.utils.crypto.CryptoKeys;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfigReport extends AbstractHttpReporter<EventWrapper> {
    /**
     * Holds the last URL that buildKey produced. Because it is never reset, a failed rebuild
     * returns the previous value, or null before the first success.
     */
    private String url;

    @Override
    protected String getUrl() {
        try {
            url = CryptoKeys.buildKey(11);
        } catch (AnalyticsCryptoException e) {
            e.printStackTrace();
        } catch (AnalyticsArgumentException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected HttpHead getHeaders() {
        HttpHead head = new HttpHead();
        head.setHeader("Content-Type", "application/octet-stream");
        head.setHeader("UserAgent", UserAgent.getUserAgent());
        return head;
    }

    @Override
    protected void writeBody(OutputStream os, EventWrapper content) throws IOException {
        os.write(content.toString().getBytes("UTF-8"));
        // flush pushes the written bytes out of any buffer in os.
        os.flush();
    }

    @Override
    public boolean writeBytes(int statusCode, byte[] rawByte, EventWrapper info) {
        Log.i("LogConfigReport", "code:" + statusCode + "  info:" + info.toString());
        AnalyticsAgent.sendLog(0, "LogConfigReport -- code:" + statusCode + "  info:" + info.toString());
        try {
            JSONObject returnMessage = new JSONObject(new String(rawByte));
            int flag = returnMessage.getInt("flag");
            if (statusCode == 200 && flag == 1) {
                // 如果上报成功了，就把配置存起来吧
                AppPreferences.getInstance().putString("analytics_logconfig", new String(rawByte));
                AnalyticsAgent.sendLog(-1, returnMessage.toString());
                return true;
            } else {
                Log.e("LogConfigReport", returnMessage.toString() + "");
                AnalyticsAgent.sendLog(-1, returnMessage.toString());
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }
}

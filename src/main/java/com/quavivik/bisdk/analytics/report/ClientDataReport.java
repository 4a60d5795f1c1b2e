/*
 * Uploads a ClientInfo over HTTP as the UTF-8 text of its toString, sent as an octet-stream with
 * the shared user agent. It supplies the endpoint, headers and body that AbstractHttpReporter asks
 * for, and judges the server reply in writeBytes. A send counts as successful only when the reply
 * is JSON with flag equal to 1 under HTTP status 200.
 */
package com.quavivik.bisdk.analytics.report;

import android.util.Log;

import com.quavivik.bisdk.analytics.AbstractHttpReporter;
import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.bisdk.model.event.ClientInfo;
import com.quavivik.bisdk.utils.UserAgent;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;
import com.quavivik.bisdk.utils.crypto.CryptoKeys;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientDataReport extends AbstractHttpReporter<ClientInfo> {
    @Override
    protected String getUrl() {
        // The endpoint comes from CryptoKeys.buildKey. If either checked exception is thrown, the
        // stack trace is printed and null is returned as the URL.
        String url = null;
        try {
            url = CryptoKeys.buildKey(7);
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
    protected void writeBody(OutputStream os, ClientInfo content) throws IOException {
        os.write(content.toString().getBytes("UTF-8"));
    }

    @Override
    public boolean add(ClientInfo clientInfo) {
        // add and onResult below only delegate to the base class.
        return super.add(clientInfo);
    }

    @Override
    public boolean writeBytes(int statusCode, byte[] rawByte, ClientInfo content) {
        Log.i("ClientDataReport", "code:" + statusCode + "  info:" + content.toString());

        // getUrl is called again here, so the URL in this log line is rebuilt from CryptoKeys
        // rather than taken from the request.
        AnalyticsAgent.sendLog(0, "ClientDataReport -- url:" + getUrl() + " code:" + statusCode + "  info:" + content.toString());

        try {
            // The reply is decoded with the platform default charset. A body that is not JSON, or
            // has no integer flag, throws JSONException and falls through to return false; status
            // 200 with {"flag":0} also returns false.
            JSONObject returnMessage = new JSONObject(new String(rawByte));
            int flag = returnMessage.getInt("flag");
            if (statusCode == 200 && flag == 1) {
                AnalyticsAgent.sendLog(-1, returnMessage.toString());
                return true;
            } else {
                Log.e("ClientDataReport", returnMessage.toString() + "");
                AnalyticsAgent.sendLog(-1, returnMessage.toString());
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResult(int key, String status, ClientInfo clientInfo) {
        super.onResult(key, status, clientInfo);
    }

    @Override
    public boolean isReady() {
        return false;
    }
}

/*
 * Sends a real-time log event by URL-encoding its page into the query string of a fixed tracking
 * URL. The request body is empty. The server reply is only written to the log, and the send is
 * always counted as successful.
 */
package com.quavivik.bisdk.analytics.report;

import android.content.Context;
import android.util.Log;

import com.quavivik.bisdk.analytics.AbstractHttpReporter;
import com.quavivik.bisdk.model.RtLogEvent;
import com.quavivik.bisdk.utils.UserAgent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpHead;

public class EventSpecLogReport extends AbstractHttpReporter<RtLogEvent> {

    private RtLogEvent event;

    @Override
    public boolean send(Context context, String page, RtLogEvent content) {

        // getUrl reads this field, so send must store the event before the base send runs. Calling
        // getUrl before any send finds the field null.
        event = content;
        return super.send(context, page, content);
    }

    @Override
    protected String getUrl() {
        String page = "{}";
        try {
            // URL-encoding keeps the page text inside the p parameter; for example, a b&c becomes
            // a+b%26c. The {} default survives only if UTF-8 encoding throws.
            page = URLEncoder.encode(event.getPage(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://track.analytics.example/event?cid=9000&eid=bi_sdk_rtlog&p=" + page;
    }

    @Override
    protected HttpHead getHeaders() {
        HttpHead head = new HttpHead();
        head.setHeader("Content-Type", "application/octet-stream");
        head.setHeader("UserAgent", UserAgent.getUserAgent());
        return head;
    }

    @Override
    protected void writeBody(OutputStream os, RtLogEvent content) throws IOException {
    }

    /**
     * Nothing is written: all the data travels in the URL.
     */
    @Override
    public boolean writeBytes(int statusCode, byte[] rawByte, RtLogEvent info) {
        Log.e("EventSpecLogReport", new String(rawByte));
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}

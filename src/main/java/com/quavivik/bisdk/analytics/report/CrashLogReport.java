/*
 * Uploads a crash file as a two-part multipart/form-data request. add checks that the envelope's
 * label names a usable path. writeBody sends the envelope text as the "content" field, followed by
 * the gzip-compressed bytes of the file at that path as "crashinfo". writeBytes deletes that file
 * once the server replies with HTTP 200 and flag 1. The label is therefore both the file path and
 * the uploaded filename.
 */
package com.quavivik.bisdk.analytics.report;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.AbstractHttpReporter;
import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.bisdk.model.event.CommonEnvelope;
import com.quavivik.bisdk.utils.UserAgent;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;
import com.quavivik.bisdk.utils.crypto.CryptoKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashLogReport extends AbstractHttpReporter<CommonEnvelope> {

    public static final byte[] DASHES = ("--").getBytes();

    /**
     * BOUNDARY must match the boundary parameter set in getHeaders. The body writes it as "--"
     * plus BOUNDARY before each part, and as "--" plus BOUNDARY plus "--" at the end.
     */
    public static final String BOUNDARY = "BoundaryE5vLs0IpESrqJ6YZ";

    public static final byte[] BOUNDARY_BYTES = BOUNDARY.getBytes();

    public static final byte[] CRLF = "\r\n".getBytes();

    public static final String CONTENT_DISPOSITION = "Content-Disposition: form-data; name=";

    public static final String CONTENT_FIELD = "\"content\"";

    public static final String CRASH_FILE_FORMAT = "\"crashinfo\"; filename=\"{0}\"";

    public static final String OCTET_STREAM_TYPE = "Content-Type: application/octet-stream";

    public static final int BUFFER_SIZE = 4096;

    /**
     * BUFFER is static, so every instance and every thread running writeBody copies file bytes
     * through the same 4096-byte array.
     */
    public static final byte[] BUFFER = new byte[BUFFER_SIZE];

    @Override
    protected String getUrl() {
        String url = null;
        try {
            url = CryptoKeys.buildKey(5);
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
        head.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        head.setHeader("Content-Encoding", "gzip, deflate");
        head.setHeader("UserAgent", UserAgent.getUserAgent());
        return head;
    }

    @Override
    protected void writeBody(OutputStream os, CommonEnvelope content) throws IOException {
        os.write(DASHES);
        os.write(BOUNDARY_BYTES);
        os.write(CRLF);

        // Part one: the header line reads Content-Disposition: form-data; name="content". Then
        // comes a blank line, then the envelope text.
        os.write(CONTENT_DISPOSITION.getBytes("UTF-8"));
        os.write(CONTENT_FIELD.getBytes("UTF-8"));
        os.write(CRLF);
        os.write(CRLF);

        os.write(content.toString().getBytes("UTF-8"));
        os.write(CRLF);

        os.write(DASHES);
        os.write(BOUNDARY_BYTES);
        os.write(CRLF);

        os.write(CONTENT_DISPOSITION.getBytes("UTF-8"));
        // MessageFormat substitutes the label for {0}. With label /sdcard/crash/a.log the line
        // reads Content-Disposition: form-data; name="crashinfo"; filename="/sdcard/crash/a.log".
        os.write(MessageFormat.format(CRASH_FILE_FORMAT, content.getLabel()).getBytes("UTF-8"));
        os.write(CRLF);

        os.write(OCTET_STREAM_TYPE.getBytes("UTF-8"));
        os.write(CRLF);
        os.write(CRLF);

        // Only this file part is gzip-compressed; the multipart framing and the content field are
        // written to os as plain bytes. A missing file makes FileInputStream throw
        // FileNotFoundException out of writeBody.
        File crashFile = new File(content.getLabel());
        InputStream fileInput = new FileInputStream(crashFile);
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(os);
            for (int size = fileInput.read(BUFFER); size != -1; size = fileInput.read(BUFFER)) {
                gzip.write(BUFFER, 0, size);
            }
            // finish writes the gzip trailer without closing os, so the closing boundary below can
            // still be appended after the compressed data.
            gzip.finish();
        } catch (IOException e) {
            // On a read or write failure the compressor is released before the exception is
            // rethrown. fileInput is closed by the finally on both the normal and the failing
            // path.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignored) {
                }
            }
            throw e;
        } finally {
            fileInput.close();
        }

        os.write(CRLF);
        os.write(DASHES);
        os.write(BOUNDARY_BYTES);
        os.write(DASHES);
        os.flush();
        // The stream is closed here, so nothing can be written to it after writeBody returns.
        // Closing through gzip also closes os and releases the compressor.
        gzip.close();
    }

    @Override
    public boolean add(CommonEnvelope content) {
        // A null or empty label is rejected before it is used as a path.
        if (TextUtils.isEmpty(content.getLabel())) {
            return false;
        }
        File targetFile = new File(content.getLabel());
        // For a directory, true means it directly holds at least one regular file. That branch
        // never calls super.add, so the base class's add is skipped.
        if (targetFile.isDirectory()) {
            File[] cashFiles = targetFile.listFiles();
            for (File crashFile : cashFiles) {
                if (crashFile.isFile()) {
                    return true;
                }
            }
            return false;
        }
        // A path to a plain file, or to nothing yet, is passed on to the base class.
        return super.add(content);
    }

    @Override
    public boolean writeBytes(int statusCode, byte[] rawByte, CommonEnvelope info) {
        Log.i("CrashLogReport", "code:" + statusCode + "  info:" + info.toString());
        AnalyticsAgent.sendLog(0, "CrashLogReport -- url:" + getUrl() + " code:" + statusCode + "  info:" + info.toString());

        try {
            JSONObject returnMessage = new JSONObject(new String(rawByte));
            int flag = returnMessage.getInt("flag");
            if (statusCode == 200 && flag == 1) {
                // On success the uploaded file at the label path is removed from disk; on any
                // other reply it stays.
                File file = new File(info.getLabel());
                if (file != null && file.exists()) {
                    file.delete();
                }
                AnalyticsAgent.sendLog(-1, returnMessage.toString());
                return true;
            } else {
                Log.e("CrashLogReport", returnMessage.toString() + "");
                AnalyticsAgent.sendLog(-1, returnMessage.toString());
                return false;
            }
        } catch (JSONException e) {
            // An unparsable reply counts as failure and the crash file is kept.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }
}

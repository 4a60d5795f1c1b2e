/*
 * Uploads an Opus audio stream to an evaluation endpoint as a chunked multipart POST and reads
 * back the server's answer. The calls must run in order: create, setInputStream (which builds a
 * MultipartBodyStream from the stored boundary, text and mode), connect, then writeChunk or
 * readBytes repeatedly until they return -1, then getResult, then close. The session id is sent as
 * a header and, with hyphens removed, serves as the multipart boundary. getResult gathers status
 * code, returned session id and response body into a map keyed by the KEY_ constants.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * OPUS评测，上传OPUS流并得到结果
 */
public class OpusUploader {
    static final String URL_TEMPLATE = "http://_HOST_TBR_/eval/opus";
    /**
     * Keys of the map from getResult; a single result holds either KEY_JSON_RESULT or
     * KEY_TEXT_RESULT, never both.
     */
    public static final Integer KEY_SESSION_ID = 1;
    public static final Integer KEY_JSON_RESULT = 2;
    public static final Integer KEY_TEXT_RESULT = 3;
    public static final Integer KEY_STATUS_CODE = 4;
    private int connectTimeout;
    private int readTimeout;
    private String text;
    private String mode;
    private String boundary;
    private MultipartBodyStream voiceStream;
    private HttpURLConnection connection;
    private OutputStream outputStream;
    private String sessionId;
    private String deviceId;
    private String appKey;

    public static OpusUploader create(int connectTimeoutMillis,
                                      int readTimeoutMillis,
                                      String deviceId,
                                      String appKey,
                                      String text,
                                      String mode,
                                      String relatedSessionId) throws IOException {
        OpusUploader uploader = new OpusUploader();
        // Boundary is the session id without hyphens, so "ab-12-cd" gives "ab12cd"; a null session
        // id throws a NullPointerException here.
        uploader.boundary = relatedSessionId.replaceAll("-", "");
        uploader.text = text;
        uploader.mode = mode;
        uploader.connectTimeout = connectTimeoutMillis;
        uploader.readTimeout = readTimeoutMillis;
        uploader.deviceId = deviceId;
        uploader.appKey = appKey;
        uploader.sessionId = relatedSessionId;
        return uploader;
    }

    public void setInputStream(InputStream opusStream) {
        // Must run after create, since it takes boundary, text and mode from this instance, and
        // before any writeChunk call.
        voiceStream = new MultipartBodyStream(boundary, text, mode, opusStream);
    }

    public void connect(String host) throws IOException {
        // The host string replaces the placeholder in the template, so it may carry a port.
        connection = (HttpURLConnection) (new URL(URL_TEMPLATE.replace("_HOST_TBR_", host))).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);
        // Chunked streaming sends the body as it is written, so no total length is needed before
        // the voice stream ends.
        connection.setChunkedStreamingMode(1);
        connection.setRequestProperty("session-id", sessionId);
        connection.setRequestProperty("device-id", deviceId);
        connection.setRequestProperty("appkey", appKey);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.connect();
        // writeChunk writes here, so it needs connect to have run first.
        outputStream = connection.getOutputStream();
    }

    // 获取输入流
    public MultipartBodyStream getVoiceStream() {
        return voiceStream;
    }

    public int readBytes(int size) throws IOException {
        // Allocates a fresh buffer of the given size on each call and returns the same count as
        // writeChunk.
        return writeChunk(new byte[size]);
    }

    public int writeChunk(byte[] buffer) throws IOException {
        // The body stream moves through header, voice and trailer on its own, so repeated calls
        // send the whole multipart body; -1 means everything has been sent.
        int read = voiceStream.read(buffer);
        if (read > 0) {
            outputStream.write(buffer, 0, read);
        }
        return read;
    }

    // 得到评测结果
    public HashMap<Integer, Object> getResult() throws IOException {
        HashMap<Integer, Object> result = new HashMap<Integer, Object>(4);
        // The status code is stored whatever it is; the returned session id is recorded only on
        // 200 and only when non-empty.
        result.put(KEY_STATUS_CODE, connection.getResponseCode());
        if (200 == connection.getResponseCode()) {
            // 获取sessionId
            String sessionId = connection.getHeaderField("session-id");
            if (!TextUtils.isEmpty(sessionId)) {
                result.put(KEY_SESSION_ID, sessionId);
            }
        }
        InputStream resultStream;
        try {
            // For an error status getInputStream throws, so the error body is read instead; if
            // neither stream exists the map holds only the status.
            resultStream = connection.getInputStream();
            if (resultStream == null) {
                return result;
            }
        } catch (Exception e) {
            resultStream = connection.getErrorStream();
            if (resultStream == null) {
                return result;
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
        byte[] bytes = new byte[1024];
        int r;
        // Reads in 1024-byte pieces until read returns 0 or less, then handles the collected body
        // once.
        do {
            r = resultStream.read(bytes);
            if (r > 0) {
                buffer.write(bytes, 0, r);
            }
            if (r <= 0) {
                // Decoded with the default charset; a body starting with "{" goes under the JSON
                // key, anything else (an empty body too) under the text key.
                String response = new String(buffer.toByteArray());
                if (!response.startsWith("{")) {
                    result.put(KEY_TEXT_RESULT, response);
                } else {
                    result.put(KEY_JSON_RESULT, response);
                }
                try {
                    resultStream.close();
                } catch (final Exception e) {
                }
                break;
            }
        } while (true);
        return result;
    }

    public void close() throws IOException {
        // Each step has its own try so one failure does not skip the rest; the fields are then
        // nulled, so reuse needs setInputStream and connect again.
        try {
            outputStream.close();
        } catch (Exception e) {
        }
        try {
            voiceStream.close();
        } catch (Exception e) {
        }
        try {
            connection.disconnect();
        } catch (Exception e) {
        }
        outputStream = null;
        voiceStream = null;
        connection = null;
    }

    /**
     * Ends only the request body, leaving the connection open for getResult.
     */
    public void closeOutput() {
        try {
            outputStream.close();
        } catch (Exception e) {
            // just go on
        }
    }
}

package com.quavivik.framework.automaticupdate.network;

import android.content.Context;
import android.net.Uri;

import com.quavivik.common.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update check's request: its parameters, their encryption and the exchange with the update
 * server. The server takes the parameters only encrypted, with the app's own cipher
 * (CryptoUtils.Codec).
 */
public class CryptoHelper {

    private static final int TIMEOUT_MILLIS = 20 * 1000;

    /**
     * The parameters as a form-encoded query: app_alias, ver and channel.
     */
    public static String buildParams(Context context, String appName, String version, String channel) {
        return new Uri.Builder()
                .appendQueryParameter("app_alias", appName)
                .appendQueryParameter("ver", version)
                .appendQueryParameter("channel", channel)
                .build().getEncodedQuery();
    }

    /**
     * The encrypted form of params (CryptoUtils.Codec, Base64 text), or null when it cannot be made.
     */
    public static String encryptParams(String params) {
        try {
            return CryptoUtils.Codec.encrypt(params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * POSTs the encrypted parameters to url and returns the reply body, or null when there is
     * nothing to send or the exchange fails.
     */
    public static String requestServer(Context context, String url, String encryptedParams) {
        if (url == null || encryptedParams == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(encryptedParams.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

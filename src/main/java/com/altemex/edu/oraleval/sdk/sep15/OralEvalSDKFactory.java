package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.altemex.edu.oraleval.sdk.sep15.engine.OralEngineImpl;

import java.io.File;
import java.io.FileNotFoundException;

import cn.yunzhisheng.oralEdu;

/**
 * Starts evaluations. The scoring servers come from the app's manifest meta-data:
 * "oraleval_host" (host[:port][/path] of the HTTP scorer) and "oraleval_priv_host"
 * (host:port of the private-protocol scorer); a scorer without an entry is not used.
 */
public class OralEvalSDKFactory {

    private static boolean offlineReady;

    private static String offlineDir;

    /**
     * Loads the offline engine's data from dir; later evaluations also score offline.
     */
    public static IOralEvalSDK.OfflineSDKError initOfflineSDK(Context context, String dir) {
        IOralEvalSDK.OfflineSDKError error = oralEdu.toOfflineError(oralEdu.init(dir));
        offlineReady = error == IOralEvalSDK.OfflineSDKError.NOERROR;
        offlineDir = dir;
        return error;
    }

    /**
     * Starts recording and scoring sample text; the outcome comes through callback.
     *
     * @throws FileNotFoundException when the offline engine's data folder has gone since init
     */
    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback)
            throws FileNotFoundException {
        Bundle meta = metaData(context);
        String httpHost = meta == null ? null : meta.getString("oraleval_host");
        String privHost = null;
        int privPort = 0;
        String priv = meta == null ? null : meta.getString("oraleval_priv_host");
        if (priv != null && priv.lastIndexOf(':') > 0) {
            privHost = priv.substring(0, priv.lastIndexOf(':'));
            privPort = Integer.parseInt(priv.substring(priv.lastIndexOf(':') + 1));
        }
        if (offlineReady && !new File(offlineDir).isDirectory()) {
            throw new FileNotFoundException(offlineDir);
        }
        OralEngineImpl engine = new OralEngineImpl(context.getApplicationContext(), config, callback, httpHost);
        engine.start(httpHost, privHost, privPort, offlineReady);
        return engine;
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * What to score and how to report.
     */
    public static class StartConfig {
        public final String text;
        public String mode = "sentence";
        public String language = "en";
        public int connectTimeout = 3000;
        public boolean audioData;
        public boolean volume;

        public StartConfig(String text) {
            this.text = text;
        }

        /**
         * Whether the recorded audio is handed over through ICallback.onAudioData.
         */
        public void setReportAudioData(boolean audioData) {
            this.audioData = audioData;
        }

        /**
         * How long a scorer may take to connect, in milliseconds.
         */
        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        /**
         * Whether the loudness is reported through ICallback.onVolume.
         */
        public void setReportVolume(boolean volume) {
            this.volume = volume;
        }
    }
}

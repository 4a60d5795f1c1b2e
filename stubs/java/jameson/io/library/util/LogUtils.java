// A stand-in for jameson.io.library.util.LogUtils, which is not served here: writes to the Android log.
package jameson.io.library.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "jameson";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}

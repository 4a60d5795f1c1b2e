package com.dallarix.log;

import android.util.Log;

import com.dallarix.CrashTags;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UBA's log: debug lines reach logcat only in a debuggable build, errors always; records (crashes,
 * ANRs) are appended to the record file in the log directory while logging is enabled.
 */
public class UbaLog {

    private static boolean sDebuggable;
    private static boolean sLogEnabled = true;

    public static void configure(boolean debuggable, boolean logEnabled) {
        sDebuggable = debuggable;
        sLogEnabled = logEnabled;
    }

    public static void debug(String tag, String message) {
        if (sDebuggable && message != null) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (message != null) {
            Log.e(tag, message);
        }
    }

    /**
     * Appends one record, framed by the CrashTags markers, to the record file in logDir.
     *
     * @return the record file, or null when logging is off or the file can't be written
     */
    public static File record(String logDir, String title, String body) {
        if (!sLogEnabled || logDir == null || logDir.isEmpty()) {
            return null;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            error("UBA", "log directory unavailable: " + logDir);
            return null;
        }
        File file = new File(dir, CrashTags.RECORD_FILE_NAME);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(CrashTags.CRASH_HEAD + time + "\n");
            writer.write(CrashTags.CRASH_TITLE + title + "\n");
            writer.write(body);
            writer.write("\n" + CrashTags.CRASH_END + "\n");
            return file;
        } catch (IOException e) {
            error("UBA", "record failed: " + e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

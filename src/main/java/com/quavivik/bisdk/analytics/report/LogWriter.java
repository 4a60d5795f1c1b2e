/*
 * Appends timed entries to a plain-text log file named after the app's package on external
 * storage. Nothing is written unless the app holds WRITE_EXTERNAL_STORAGE and storage is mounted
 * with enough free space. Each write opens the file in append mode, writes a formatted time line
 * and the entry name, and adds a dashed separator when the writer was built with endMarker -1.
 */
package com.quavivik.bisdk.analytics.report;

import android.util.Log;

import com.quavivik.bisdk.analytics.tracking.DeviceInfo2;
import com.quavivik.bisdk.model.TimedEntry;
import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogWriter {
    /**
     * Only -1 changes the output, by adding the separator line after each entry.
     */
    private final int endMarker;
    private FileOutputStream fos;

    public LogWriter(int endMarker){
        this.endMarker = endMarker;
    }

    public boolean write(TimedEntry obj) {
        Log.d("LogWriter", "write info:" + obj.getName());

        boolean isMounted = DeviceInfo2.getInstance().hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                && StorageUtils.isMounted()
                && StorageUtils.hasEnoughSpace();
        if (isMounted) {
            // Dots in the package name become underscores, so com.example.app writes to
            // BISDK_com_example_app.log under StorageUtils.STORAGE_PATH.
            String path = StorageUtils.STORAGE_PATH + "BISDK_" + DeviceInfo2.getInstance().getPackageName().replace(".", "_") + ".log";
            File fl = new File(path);
            try {
                // true opens the file in append mode, so earlier entries are kept. The stream is
                // held in a field but is reopened and closed on every call.
                fos = new FileOutputStream(fl, true);
                String time = AnalyticsBaseInfo.formatTime(obj.getTime()) + ":";
                writeLine(fos, time);
                writeLine(fos, obj.getName());
                if (endMarker == -1){
                    writeLine(fos, "---   ---   ---   ---   ---   ---   ---");
                }
                // The finally block closes the stream again on the failure paths; a second close
                // of a FileOutputStream has no effect.
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void writeLine(FileOutputStream fos, String str) throws IOException {
        // Each string gets a trailing newline and is encoded with the platform default charset.
        fos.write((str + "\n").getBytes());
    }

}

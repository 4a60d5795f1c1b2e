/*
 * Runs ZipUtils.unzip as a background task and passes the resulting directory name to a listener
 * in the foreground. The archive travels as the task parameter, while the target path and the
 * listener are captured by the anonymous task.
 */
package com.quavivik.doraemon.util;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.Logger;

import java.io.File;

public class UnzipHelper {

    public static void unzipAsync(File file, final String filePath, final UnzipListener listener) {
        Logger.info("unzip start,filepath:" + filePath);
        TaskExecutor.execute(new TaskExecutor.Task(file) {

            @Override
            protected Object onDoInBackground(Object param) {
                return unzip((File)param);
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
                notifyComplete((String)result);
            }

            protected String unzip(File file) {
                // On failure the exception is logged and the empty string is returned, so the
                // listener is still called, with "" in place of a directory name.
                String targetDirName = "";
                try {
                    targetDirName = ZipUtils.unzip(file.getAbsolutePath(), filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("unzip error:" + e.getMessage());
                }
                return targetDirName;
            }

            protected void notifyComplete(String filename) {
                // A null listener is allowed. The extraction still runs, but nobody is notified
                // and no completion is logged.
                if (listener != null) {
                    Logger.info("unzip complete:" + filename + ",filepath:" + filePath);
                    listener.onUnzipComplete(filename);
                }
            }
        });
    }

    public static interface UnzipListener {
        void onUnzipComplete(String filename);
    }
}

/*
 * The constructor starts a daemon watchdog thread that runs watch(): it posts mTick to the main
 * looper, sleeps for the timeout and checks whether the tick ran. report() gathers the app version
 * and the main thread's current stack, then hands them to UbaLog as one error line and one record.
 */
package com.dallarix.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallarix.CrashTags;
import com.dallarix.UbaConfig;
import com.dallarix.UbaInitializer;
import com.dallarix.log.UbaLog;

/**
 * Watches the main thread: a tick is posted to it every interval, and a tick still waiting after
 * the interval means the main thread has stopped answering. That is reported once per stall, with
 * the main thread's stack, in the UBA log directory.
 */
public class AnrMonitor {

    static final long DEFAULT_TIMEOUT_MS = 5000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final long mTimeoutMs;
    /**
     * Volatile because it is set on the main thread and read on the watchdog thread.
     */
    private volatile boolean mTicked;

    public AnrMonitor(Context context) {
        this(context, DEFAULT_TIMEOUT_MS);
    }

    AnrMonitor(Context context, long timeoutMs) {
        mTimeoutMs = timeoutMs;
        Thread watchdog = new Thread("uba-anr-monitor") {
            @Override
            public void run() {
                watch();
            }
        };
        // A daemon thread, so the watchdog never keeps the process alive.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTicked = true;
        }
    };

    private void watch() {
        boolean reported = false;
        while (!Thread.currentThread().isInterrupted()) {
            // Cleared before each post, so only a tick from this round counts.
            mTicked = false;
            mMainHandler.post(mTick);
            try {
                Thread.sleep(mTimeoutMs);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the watchdog for good.
                return;
            }
            if (mTicked) {
                // Once the main thread answers again, the next stall is reported anew.
                reported = false;
            } else if (!reported) {
                reported = true;
                report();
            }
        }
    }

    void report() {
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder body = new StringBuilder();
        body.append("version=").append(UbaInitializer.appVersion)
                .append("\nmain thread not answering for ").append(mTimeoutMs).append(" ms\n");
        for (StackTraceElement element : main.getStackTrace()) {
            body.append("\tat ").append(element).append('\n');
        }
        UbaLog.error("UBA", "ANR: main thread blocked");
        // The record's title is CrashTags.ANR_TITLE followed by the main thread's name.
        UbaLog.record(UbaConfig.INSTANCE.logPath, CrashTags.ANR_TITLE + main.getName(), body.toString());
    }
}

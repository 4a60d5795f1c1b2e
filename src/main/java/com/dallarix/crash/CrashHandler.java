/*
 * Installs a process-wide uncaught-exception handler. On a crash it appends a record through
 * UbaLog with the app version, the thread name, an MD5 of the stack trace and the trace itself. It
 * then shows a toast from a thread of its own and passes the exception to the handler that was
 * installed before it. The single INSTANCE keeps the context and that earlier handler from init
 * until the crash, so init must run first for either to be used.
 */
package com.dallarix.crash;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dallarix.CrashTags;
import com.dallarix.R;
import com.dallarix.UbaConfig;
import com.dallarix.UbaInitializer;
import com.dallarix.log.UbaLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Records an uncaught exception in the UBA log directory, tells the user with
 * R.string.crash_toast_text, then hands the exception to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final long TOAST_TIME_MS = 2000;

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself keeps a repeated init from making this handler its own delegate, which
        // would call uncaughtException again in an endless loop on a crash.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Recording and the toast share one guard, so a failure in either, including an
        // interrupted join in showToast, still lets the earlier handler run below.
        try {
            record(thread, throwable);
            showToast();
        } catch (Throwable inner) {
            Log.e("UBA", "crash record failed", inner);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void record(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        String stack = trace.toString();
        String body = "version=" + UbaInitializer.appVersion
                + "\nthread=" + thread.getName()
                + "\nmd5=" + md5(stack)
                + "\n" + stack;
        UbaLog.record(UbaConfig.INSTANCE.logPath, CrashTags.EXCEPTION_TITLE + throwable.getClass().getName(), body);
    }

    private void showToast() throws InterruptedException {
        if (mContext == null) {
            return;
        }
        // The crashed thread may be the main one, so the toast gets a looper of its own and a
        // moment on screen before the process goes.
        Thread toastThread = new Thread("crash-toast") {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, R.string.crash_toast_text, Toast.LENGTH_LONG).show();
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    new android.os.Handler(looper).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Looper.myLooper().quit();
                        }
                    }, TOAST_TIME_MS);
                }
                Looper.loop();
            }
        };
        toastThread.setDaemon(true);
        toastThread.start();
        // The join waits at most the toast time plus half a second, so the crash is not held up if
        // the looper never quits. The daemon flag means the thread does not keep the JVM alive.
        toastThread.join(TOAST_TIME_MS + 500);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(CrashTags.MD5_ALGORITHM);
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            // Signum 1 makes the digest a positive number, and %032x pads it to 32 hex digits,
            // putting back leading zeros that BigInteger drops. On any failure the md5 field is
            // left empty.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Registers and unregisters a RemoteControlClientCompat's underlying client with AudioManager
 * through reflection. The static block looks up the two AudioManager methods once, typed by the
 * class RemoteControlClientCompat reports, and sets available only when both are found; while it
 * is false, both calls do nothing.
 */
package com.quavivik.hjaudioplayer.remote;

import android.media.AudioManager;

import com.quavivik.hjaudioplayer.util.TraceLog;

import java.lang.reflect.Method;

/**
 * 使用反射对线控对象进行注册和反注册
 */
public class RemoteControlHelper {

    /** log tag. */
    private static final String TAG = "RemoteControlHelper";

    /** 系统方法. */
    private static Method registerMethod;

    /** 系统方法. */
    private static Method unregisterMethod;

    /** 是否可用. */
    private static boolean available = false;

    static {
        try {
            // If the class cannot be loaded or either method is missing, the empty catches leave
            // available false without any log.
            Class<?> rccClass = RemoteControlClientCompat.getActualClass(RemoteControlHelper.class.getClassLoader());
            registerMethod = AudioManager.class.getMethod("registerRemoteControlClient", rccClass);
            unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient", rccClass);
            available = true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }
    }

    /**
     * 注册线控对象.
     *
     * @param audioManager 对象
     * @param rcc 对象
     */
    public static void registerClient(AudioManager audioManager, RemoteControlClientCompat rcc) {
        if (available) {
            try {
                // Invocation errors are logged and swallowed, so a failed registration shows only
                // in the log and the caller carries on.
                registerMethod.invoke(audioManager, rcc.getActualClient());
            } catch (Exception e) {
                TraceLog.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 反注册线控对象.
     *
     * @param audioManager 对象
     * @param rcc 对象
     */
    public static void unregisterClient(AudioManager audioManager, RemoteControlClientCompat rcc) {
        if (available) {
            try {
                unregisterMethod.invoke(audioManager, rcc.getActualClient());
            } catch (Exception e) {
                TraceLog.error(TAG, e.getMessage(), e);
            }
        }
    }
}

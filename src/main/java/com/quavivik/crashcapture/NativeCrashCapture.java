/*
 * Loads the native crash capture library once, in a static block, and passes init calls to it;
 * when loading fails, initialize returns -1.
 */
package com.quavivik.crashcapture;

public class NativeCrashCapture {
    private static boolean loaded = false;
    static {
        try {
            System.loadLibrary("crashcapture");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static int initialize(String root, String version) {
        if (loaded) {
            // The version is wrapped as "v" + version + "-", so "2.1" becomes "v2.1-".
            return nativeInit(root, "v" + version + "-");
        }

        // Crash capture library not loaded success.
        return -1;
    }

    private static native int nativeInit(String root, String version);
}

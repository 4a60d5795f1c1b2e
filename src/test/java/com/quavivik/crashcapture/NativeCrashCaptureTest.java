/*
 * Checks that NativeCrashCapture.initialize returns the error code -1 in a JVM test run, where its
 * native library is not loaded.
 */
package com.quavivik.crashcapture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeCrashCaptureTest {
    @Test
    public void initializeReturnsErrorCodeWithoutNativeLibrary() {
        assertEquals(-1, NativeCrashCapture.initialize("/tmp/crash", "1.0"));
    }
}

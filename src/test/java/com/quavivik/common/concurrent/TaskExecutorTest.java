/*
 * Robolectric tests of TaskExecutor's two forms: a Task whose background result is handed to a
 * foreground method, and a pair of Runnables. Each test records the thread that ran each step and
 * waits, by pumping the main looper, for the foreground step to count down a latch. It then checks
 * that the background step ran off the main thread and the foreground step ran on it.
 */
package com.quavivik.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskExecutorTest {

    /**
     * Runs posted main-looper work every 5 ms until the latch opens or 5 seconds pass; on timeout
     * it returns quietly and the assertions fail instead.
     */
    private static void runMainLooperUntil(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void taskRunsInBackgroundAndHandsResultToMainThread() throws InterruptedException {
        // Atomic references carry values written on the worker thread back to the test thread.
        final AtomicReference<Thread> backgroundThread = new AtomicReference<Thread>();
        final AtomicReference<Thread> foregroundThread = new AtomicReference<Thread>();
        final AtomicReference<String> delivered = new AtomicReference<String>();
        final CountDownLatch done = new CountDownLatch(1);

        // The constructor's argument is the value handed to onDoInBackground.
        TaskExecutor.execute(new TaskExecutor.Task<String, String>("param") {
            @Override
            protected String onDoInBackground(String param) {
                backgroundThread.set(Thread.currentThread());
                return param + "-result";
            }

            @Override
            protected void onPostExecuteForeground(String result) {
                foregroundThread.set(Thread.currentThread());
                delivered.set(result);
                done.countDown();
            }
        });
        runMainLooperUntil(done);

        // "param" plus the suffix shows the background return value reached the foreground method
        // unchanged.
        assertEquals("param-result", delivered.get());
        assertNotSame(Looper.getMainLooper().getThread(), backgroundThread.get());
        assertSame(Looper.getMainLooper().getThread(), foregroundThread.get());
    }

    @Test
    public void foregroundRunnableRunsOnMainThreadAfterBackgroundRunnable() throws InterruptedException {
        final AtomicReference<Thread> backgroundThread = new AtomicReference<Thread>();
        final AtomicReference<Thread> foregroundThread = new AtomicReference<Thread>();
        final CountDownLatch done = new CountDownLatch(1);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                backgroundThread.set(Thread.currentThread());
            }
        }, new Runnable() {
            @Override
            public void run() {
                foregroundThread.set(Thread.currentThread());
                done.countDown();
            }
        });
        runMainLooperUntil(done);

        // A zero-second await only checks that the latch has already reached zero, so a looper
        // timeout fails here.
        assertTrue(done.await(0, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), backgroundThread.get());
        assertSame(Looper.getMainLooper().getThread(), foregroundThread.get());
    }
}

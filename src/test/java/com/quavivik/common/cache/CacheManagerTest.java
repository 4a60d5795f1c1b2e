/*
 * Robolectric tests of the CacheManager singleton: a value put under a key comes back through
 * getAsync's callback and is also written to a file named after the key, and a key never stored
 * comes back as null. Because the callback arrives through the main looper, getOnMainThread keeps
 * pumping that looper until a latch drops.
 */
package com.quavivik.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {

    @Before
    public void init() {
        // Runs before each test, giving the singleton the test application.
        CacheManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Blocks until getAsync answers. T is whatever type the caller assigns the result to, and it
     * is not checked.
     */
    private static <T> T getOnMainThread(String key) throws InterruptedException {
        final AtomicReference<T> value = new AtomicReference<T>();
        final CountDownLatch done = new CountDownLatch(1);
        CacheManager.getInstance().getAsync(key, new CacheManager.Callback<T>() {
            @Override
            public void onResult(T result) {
                value.set(result);
                done.countDown();
            }
        });
        // The main looper is pumped every 5 ms for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A timeout fails here, so it can never pass for a null "missing key" answer.
        assertEquals(0, done.getCount());
        return value.get();
    }

    @Test
    public void storedValueIsHandedBackAndWrittenToFile() throws InterruptedException {
        HashMap<Long, Integer> counts = new HashMap<Long, Integer>();
        counts.put(5L, 2);
        CacheManager.getInstance().put("key_circle_topic_count", counts);

        HashMap<Long, Integer> read = getOnMainThread("key_circle_topic_count");
        assertEquals(counts, read);

        // The file sits under the cache directory's cache_manager folder and has exactly the key
        // as its name.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cache_manager/key_circle_topic_count");
        long end = System.currentTimeMillis() + 5000;
        // The file is polled without pumping the looper, so it has to be written off the main
        // thread, and it may appear after the callback.
        while (!file.isFile() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(file.isFile());
    }

    @Test
    public void missingKeyGivesNull() throws InterruptedException {
        String value = getOnMainThread("never-stored");
        assertNull(value);
    }
}

/*
 * Tests that the image loader injected in setUp can decode a real picture from disk and report a
 * missing one, each through the listener passed to HJImageLoaderHammer.instance.loadImage. Before
 * each test, setUp injects a new HJUniversalImageLoaderImpl into HJImageLoaderHammer.INSTANCE. The
 * listener appends one string per callback to the shared events list. waitForEvent then drains the
 * main looper until something arrives, and the test compares the whole list, so a second or
 * missing callback fails it.
 */
package com.quavivik.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener;
import com.quavivik.hsinterface.common.imageloader.IHJImageLoaderGlobalConfig;
import com.quavivik.imageloader.universalimageloader.HJUniversalImageLoaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HJImageLoaderFacadeTest {

    /**
     * Filled only by the listener: "complete:" plus the source on success, "failed" on failure.
     * Comparing its toString, for example "[complete:UNKNOWN]", checks both the kind and the
     * number of callbacks.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by onLoadingComplete, so it stays null when the load fails, as
     * missingPictureReportsFailure checks.
     */
    private Bitmap loaded;

    private final HJImageLoaderListener listener = new HJImageLoaderListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, HJImageLoadedFrom loadedFrom) {
            loaded = loadedImage;
            // Recording the loadedFrom value lets the test pin the reported source as well as
            // success.
            events.add("complete:" + loadedFrom);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, HJImageLoaderError error) {
            events.add("failed");
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each one loads through a new implementation: memory cache 2 *
        // 1024 * 1024 = 2,097,152 bytes, disk cache 10 * 1024 * 1024 = 10,485,760 bytes.
        HJImageLoaderHammer.INSTANCE.inject(new HJUniversalImageLoaderImpl(app, new IHJImageLoaderGlobalConfig() {
            @Override public long getMemoryCacheSize() { return 2 * 1024 * 1024; }
            @Override public long getDiskCacheSize() { return 10 * 1024 * 1024; }
        }));
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, so it gives up after about 5 seconds without
     * failing; the assertion that follows reports the timeout. Idling the main looper each round
     * runs anything posted there, including listener calls made on the main thread.
     */
    private void waitForEvent() throws InterruptedException {
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadImageThroughTheHammerDecodesALocalPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // An 8 by 6 ARGB_8888 bitmap written as PNG into the app cache directory gives the loader
        // a real file to decode.
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // No view is passed, so the result reaches the test only through the listener.
        HJImageLoaderHammer.instance.loadImage(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), null, listener);
        waitForEvent();

        assertEquals("[complete:UNKNOWN]", events.toString());
        assertNotNull(loaded);
    }

    @Test
    public void missingPictureReportsFailure() throws Exception {
        // A path under a directory that does not exist, so the load can only end in
        // onLoadingFailed.
        HJImageLoaderHammer.instance.loadImage(RuntimeEnvironment.getApplication(), "/no/such/picture.png", null, listener);
        waitForEvent();

        assertEquals("[failed]", events.toString());
        assertTrue(loaded == null);
    }
}

/*
 * Runs real lesson downloads through HsDownloadManager against a JDK HttpServer on a free loopback
 * port. setUp injects the singletons, points the URL provider at the server and registers a
 * listener that records every status change. Each network test serves a media API reply and a
 * media file, adds a DownloadItem, then polls the recorded changes for COMPLETED or FAILED and
 * checks the file and the stored item. tearDown exits the manager, drops listeners and stops the
 * server. The last test re-adds an already stored, completed item without touching the network.
 */
package com.quavivik.hsdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hshttp.ApiErrorHandler;
import com.quavivik.hshttp.HttpRequestImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsinterface.download.OnHSDownLoadListener;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A lesson download: the subtask's media API reply, then its media file, fetched from a loopback
 * server that stands for the node host, each stored under the download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LessonDownloadTest {

    private HttpServer server;
    private String base;
    /**
     * Every item passed to the listener, in arrival order; awaitStatus and statuses read it.
     */
    private final List<DownloadItem> changes = new ArrayList<>();
    // Listeners are held weakly: the test keeps this one.
    private final OnHSDownLoadListener listener = new OnHSDownLoadListener() {
        @Override
        public void onDownloadItemStatusChanged(DownloadItem item) {
            changes.add(item);
        }

        @Override
        public void onDownloadingProgressChanged(DownloadItem item, float downloadSpeed) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        JSONHammer.INSTANCE.inject(new JSONParserImpl());
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        HSHttpHammer.INSTANCE.inject(new HttpRequestImpl(), new ApiErrorHandler("status_code.json"), null,
                type -> base + "/" + type + "/");
        HSDownloadHammer.INSTANCE.inject(new HsDownloadManager(), new HsDownloadHelper());
        // Registered after the inject so that it reaches the manager just created.
        HSDownloadHammer.INSTANCE.registerListener(listener);
    }

    @After
    public void tearDown() {
        // The normal exit: without it the next start takes the run for a crash and pauses its items.
        HSDownloadHammer.INSTANCE.exit();
        // Cleared after exit so that no listener carries over into the next test.
        HSDownloadHammer.INSTANCE.clearAllListener();
        server.stop(0);
    }

    /**
     * Adds a handler for one path that sends the status with the exact body length, then writes
     * the body. For an empty body, length 0 makes the JDK server use chunked encoding, which
     * closing the stream ends.
     */
    private void serve(String path, int status, byte[] body) {
        server.createContext(path, (HttpExchange exchange) -> {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Runs up to 200 rounds of idling the main looper, scanning changes and sleeping 25 ms, about
     * 5 s in all. It returns the first recorded item with the wanted status, or null so that the
     * caller can print statuses().
     */
    private DownloadItem awaitStatus(DownloadItem.DownloadStatus status) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (DownloadItem item : changes) {
                if (item.getDownloadStatus() == status) {
                    return item;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Renders the changes as "subtask:STATUS" strings for assertion messages, e.g. s1:COMPLETED.
     */
    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (DownloadItem item : changes) {
            statuses.add(item.getSubtaskId() + ":" + item.getDownloadStatus());
        }
        return statuses;
    }

    @Test
    public void lessonDownloadStoresTheMediaApiReplyAndEachMediaFile() throws Exception {
        // A fixed, non-uniform byte pattern, so a truncated or shifted copy fails the byte-by-byte
        // comparison.
        byte[] audio = new byte[2048];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) i;
        }
        String mediaUrl = base + "/media/a.mp3";
        // The API reply lists one audio media whose url points back at this server and whose size
        // matches the array length.
        serve("/node/api/v1/tasks/t1/subtasksv2/s1", 200,
                ("{\"data\":{\"cmsMedia\":[{\"url\":\"" + mediaUrl + "\",\"type\":\"audio\",\"size\":2048}]}}").getBytes("UTF-8"));
        serve("/media/a.mp3", 200, audio);

        // Adding the item starts the download: the API reply first, then the media file it lists.
        HSDownloadHammer.INSTANCE.addDownloadItem(new DownloadItem("t1", "s1"));

        DownloadItem done = awaitStatus(DownloadItem.DownloadStatus.COMPLETED);
        assertNotNull("the lesson never completed: " + statuses(), done);
        assertEquals("s1", done.getSubtaskId());
        // getDownloadFilePath turns task, subtask and media url into the local path where the
        // media file must have been written.
        File media = new File(HSDownloadHammer.INSTANCE.getDownloadFilePath("t1", "s1", mediaUrl));
        assertArrayEquals(audio, Files.readAllBytes(media.toPath()));
        // The stored item is complete too, as the downloaded list reads it back.
        assertEquals(DownloadItem.DownloadStatus.COMPLETED,
                HSDownloadHammer.INSTANCE.queryDownloadItem("t1", "s1").getDownloadStatus());
    }

    @Test
    public void aMissingMediaFileFailsTheLesson() throws Exception {
        serve("/node/api/v1/tasks/t2/subtasksv2/s2", 200,
                ("{\"data\":{\"cmsMedia\":[{\"url\":\"" + base + "/media/gone.mp3\",\"type\":\"audio\",\"size\":10}]}}").getBytes("UTF-8"));
        // The media url answers 404 with an empty body, while the API reply still succeeds.
        serve("/media/gone.mp3", 404, new byte[0]);

        HSDownloadHammer.INSTANCE.addDownloadItem(new DownloadItem("t2", "s2"));

        DownloadItem failed = awaitStatus(DownloadItem.DownloadStatus.FAILED);
        assertNotNull("the lesson never failed: " + statuses(), failed);
        // FAILED is also kept in the store, not only reported to listeners.
        assertEquals(DownloadItem.DownloadStatus.FAILED,
                HSDownloadHammer.INSTANCE.queryDownloadItem("t2", "s2").getDownloadStatus());
    }

    @Test
    public void aDownloadedLessonAddedAgainAfterAStartStaysComplete() {
        // A COMPLETED item of t3 is written straight to the store, as an earlier run would have
        // left it.
        DownloadItem stored = new DownloadItem("t3", "s3");
        stored.setDownloadStatus(DownloadItem.DownloadStatus.COMPLETED);
        HSDownloadDataHelper.INSTANCE.addItems(Collections.singletonList(stored));

        // The manager of this start has read nothing from the store yet.
        HSDownloadHammer.INSTANCE.addDownloadItem(new DownloadItem("t3", "s3"));

        assertEquals(DownloadItem.DownloadStatus.COMPLETED,
                HSDownloadHammer.INSTANCE.queryDownloadItem("t3", "s3").getDownloadStatus());
        // Re-adding neither resets the status nor creates a second item for task t3.
        assertEquals(1, HSDownloadHammer.INSTANCE.queryDownloadItemsOfTask("t3").size());
    }
}

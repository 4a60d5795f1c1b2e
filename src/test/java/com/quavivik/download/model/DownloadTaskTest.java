/*
 * Runs DownloadTask against a local HTTP server that answers every request for lesson.mp3 with
 * status 200 and the full ten bytes, never a partial reply. The first test starts from five bytes
 * already on disk and checks that the finished file holds the ten bytes exactly once. The second
 * checks which tasks DownloadManager.addTasks reports as invalid. The server starts in setUp on a
 * free loopback port and stops in tearDown.
 */
package com.quavivik.download.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.download.DownloadManager;
import com.quavivik.framework.app.AppEnvironment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A resumed download whose server does not honour the range and sends the whole file again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {

    /**
     * Ten ASCII bytes, 0 to 9; the resume test seeds the file with the first five.
     */
    private static final byte[] FILE = "0123456789".getBytes(StandardCharsets.US_ASCII);

    private HttpServer server;
    private String baseUrl;
    /**
     * Set by onFinish; the test polls it while idling the main looper.
     */
    private boolean finished;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which baseUrl reads back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lesson.mp3", exchange -> {
            // Always 200 with the whole body, whatever Range the request sends, so the task gets
            // no partial reply to append to the saved bytes.
            exchange.sendResponseHeaders(200, FILE.length);
            OutputStream out = exchange.getResponseBody();
            out.write(FILE);
            out.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aFullReplyToTheResumeReplacesTheSavedBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "lesson.mp3");
        Files.write(file.toPath(), "01234".getBytes(StandardCharsets.US_ASCII));
        // The 5 matches the five bytes already in the file; appending the full reply would give
        // fifteen bytes, 012340123456789, instead of the expected ten.
        DownloadTask task = new DownloadTask(app, 7, baseUrl + "/lesson.mp3", file.getAbsolutePath(), 5,
                new DownloadTask.DownloadListener2() {
                    @Override public void onStart(long taskId) { }
                    @Override public void onError(long taskId, int httpStatus, int errorCode, String error) { }
                    @Override public void onProgress(long taskId, long downloadedBytes, long totalBytes) { }
                    @Override public void onCancel(long taskId) { }
                    @Override public void onPause(long taskId, long downloadedBytes, long totalBytes) { }
                    @Override public void onResume(long taskId, long downloadedBytes, long totalBytes) { }
                    @Override public void onFinish(long taskId, long downloadedBytes, long totalBytes) {
                        finished = true;
                    }
                });
        task.start();
        // Waits up to 10 s, idling the main looper every 5 ms so callbacks queued there, onFinish
        // among them, can run.
        long end = System.currentTimeMillis() + 10000;
        while (!finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertTrue(finished);
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void onlyATaskWithoutAUrlIsReportedAsInvalid() {
        // setApplication returns the environment, so the application is read back in the same
        // chain.
        Application app = AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication()).getApplication();
        DownloadInfo good = new DownloadInfo();
        DownloadInfo blank = new DownloadInfo();
        good.setTaskUrl(baseUrl + "/lesson.mp3");
        good.setFilePath(new File(app.getFilesDir(), "a.mp3").getPath());
        blank.setFilePath(good.getFilePath());
        List<DownloadInfo> invalid = new ArrayList<>();
        // The callback collects the infos only when the code is 10; blank has a file path but no
        // URL, and it must be the only one reported.
        DownloadManager.getInstance().addTasks((code, infos) -> code == 10 && invalid.addAll(Arrays.asList(infos)), null, good, blank);
        assertEquals(Arrays.asList(blank), invalid);
    }
}

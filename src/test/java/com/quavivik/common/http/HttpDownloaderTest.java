/*
 * Robolectric tests of HttpDownloader.download against a local HttpServer that serves a fixed body
 * at one path. A Recorder captures whichever listener callback fires, with its status, file and
 * thread, and pumps the main looper until one arrives. A served path must produce the file and a
 * 200 report on the main thread. Any other path gets the server's 404 and must leave no file
 * behind.
 */
package com.quavivik.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpDownloaderTest {

    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address only; backlog 0 means
        // the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path has a handler; requests to any other path get HttpServer's own 404.
        server.createContext("/sound.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "sound-bytes".getBytes(StandardCharsets.UTF_8);
                // The exact body length is sent as the content length.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The port the system actually chose is read back after the server starts.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Zero means the server stops without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Success and failure both count down the same latch, so await returns on either outcome.
     */
    private static class Recorder implements HttpDownloader.HttpMessageListener {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger status = new AtomicInteger();
        final AtomicReference<File> downloaded = new AtomicReference<File>();
        final AtomicReference<File> failed = new AtomicReference<File>();
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloaded(int statusCode, File file) {
            status.set(statusCode);
            downloaded.set(file);
            thread.set(Thread.currentThread());
            done.countDown();
        }

        @Override
        public void onDownloadFailed(int statusCode, File file) {
            status.set(statusCode);
            failed.set(file);
            thread.set(Thread.currentThread());
            done.countDown();
        }

        /**
         * Pumps the main looper every 5 ms for up to 10 seconds, then fails if no callback came.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (done.getCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(0, done.getCount());
        }
    }

    @Test
    public void downloadWritesFileAndReportsOnMainThread() throws Exception {
        // The push subfolder does not exist beforehand, so the download has to create it.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push/sound");
        Recorder recorder = new Recorder();
        HttpDownloader.download(baseUrl + "/sound.mp3", target.getAbsolutePath(), recorder);
        recorder.await();

        assertEquals(200, recorder.status.get());
        assertEquals(target.getAbsolutePath(), recorder.downloaded.get().getAbsolutePath());
        assertEquals("sound-bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // The listener is called on the main thread.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread.get());
    }

    @Test
    public void missingResourceIsReportedAsFailureWithoutFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push/missing");
        Recorder recorder = new Recorder();
        HttpDownloader.download(baseUrl + "/missing", target.getAbsolutePath(), recorder);
        recorder.await();

        assertEquals(404, recorder.status.get());
        // A failure still reports the target path, but no file is left there.
        assertEquals(target.getAbsolutePath(), recorder.failed.get().getAbsolutePath());
        assertFalse(target.exists());
    }
}

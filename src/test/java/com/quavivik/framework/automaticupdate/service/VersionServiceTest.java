package com.quavivik.framework.automaticupdate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quavivik.framework.automaticupdate.AutoUpdater;
import com.quavivik.framework.automaticupdate.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionServiceTest {

    private Application app;
    private HttpServer server;
    private String baseUrl;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new AutoUpdater(app, android.R.drawable.stat_sys_download, "Quavivik");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            byte[] body = new byte[64 * 1024];
            body[0] = 'P';
            body[1] = 'K';
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private VersionService start(String url) {
        Intent intent = new Intent(app, VersionService.class).putExtra(VersionService.EXTRA_DOWNLOAD_URL, url);
        return Robolectric.buildService(VersionService.class, intent).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until the condition holds (or 10 s have passed). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void downloadsTheApkAndOpensItsInstall() throws Exception {
        start(baseUrl + "/app.apk");
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        File apk = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk");
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(64 * 1024, bytes.length);
        assertEquals("PK", new String(bytes, 0, 2, StandardCharsets.US_ASCII));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent onTap = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, onTap.getAction());
        assertEquals(apk.getAbsolutePath(), onTap.getData().getPath());
    }

    @Test
    public void failedDownloadTellsTheUserAndInstallsNothing() throws Exception {
        VersionService service = start(baseUrl + "/missing.apk");
        runUntil(() -> shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.download_dialog_unkownerror_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk").exists());
    }
}

/*
 * Sends real requests through HJHttpHammer, with RestVolleyImpl, HJHttpRequestImpl and
 * LifeProcessorImpl injected in setUp, to a loopback HttpServer. Each test registers one path with
 * serve(), calls execute with HttpConnectOptions.createSimple(), and then uses awaitFinish to run
 * the main looper until onRequestFinish fires. The shared callback stores the reply and the status
 * it received, and the handler stores the query and body it received, for the assertions. JUnit
 * makes a new instance for each test, so these fields start out empty every time.
 */
package com.quavivik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.http.commonimpl.HJHttpRequestImpl;
import com.quavivik.http.commonimpl.LifeProcessorImpl;
import com.quavivik.http.restvolley.RestVolleyImpl;
import com.quavivik.interfaces.http.APIGetRequest;
import com.quavivik.interfaces.http.APIPostRequest;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.hj.HJHttpHammer;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The HJ request stack as the account APIs use it: HJHttpHammer over RestVolleyImpl, a JSON reply
 * parsed into the caller's type, against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HJHttpRequestTest {

    /**
     * The fields are package-private so the assertions can read data directly.
     */
    public static class Reply extends AbsRequestData {
        /**
         * A Reply that was never filled from JSON keeps -100. That is how the HTTP-error case
         * shows its reply was freshly created.
         */
        int code = -100;
        String message;
        /**
         * This is filled from the JSON key "data" when a reply is parsed.
         */
        String data;

        public Reply() {
        }

        @Override public int getCode() { return code; }
        @Override public void setCode(int code) { this.code = code; }
        @Override public String getMessage() { return message; }
        @Override public void setMessage(String message) { this.message = message; }
    }

    private HttpServer server;
    private String base;
    private Reply succeeded;
    private Reply failed;
    private int failStatus;
    private boolean finished;
    private String receivedQuery;
    private String receivedBody;

    private final HJAPICallback<Reply> callback = new HJAPICallback<Reply>() {
        @Override
        public void onRequestSuccess(Reply data, int httpStatus) {
            succeeded = data;
        }

        @Override
        public boolean onRequestFail(Reply data, int httpStatus) {
            failed = data;
            failStatus = httpStatus;
            return false;
        }

        @Override
        public void onRequestFinish() {
            finished = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The channel set here is what the first test expects to find as access_token in the
        // query.
        AppEnvironment.getInstance().setChannel("test-channel");
        // INSTANCE is shared by all tests, so the three implementations are injected again before
        // every execute.
        HJHttpHammer.INSTANCE.inject(new RestVolleyImpl(), new HJHttpRequestImpl(), new LifeProcessorImpl());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The context is added after the server has started. The handler saves the raw query and the
     * whole request body before it writes the canned reply.
     */
    private void serve(String path, int status, String body) {
        server.createContext(path, (HttpExchange exchange) -> {
            receivedQuery = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream requestBody = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int n;
                // The body is read in 1 KB chunks until read returns -1.
                while ((n = requestBody.read(buffer)) != -1) {
                    in.write(buffer, 0, n);
                }
            }
            receivedBody = in.toString("UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Each round runs whatever is queued on the main looper and then sleeps 25 ms, so 200 rounds
     * allow about five seconds before the assertion fails.
     */
    private void awaitFinish() throws InterruptedException {
        for (int i = 0; i < 200 && !finished; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("the request never finished", finished);
    }

    @Test
    public void getWithCodeZeroIsParsedIntoTheCallersType() throws Exception {
        serve("/api/user", 200, "{\"code\":0,\"message\":\"ok\",\"data\":\"u1\"}");

        HJHttpHammer.INSTANCE.execute(new APIGetRequest(base, "api/user"), Reply.class, callback, null,
                HttpConnectOptions.createSimple());
        awaitFinish();

        assertNotNull(succeeded);
        // A code of 0 counts as success, and the JSON "data" value lands in the caller's Reply.
        assertEquals("u1", succeeded.data);
        assertNull(failed);
        // The life processor adds the channel as the access token to every request.
        assertTrue(receivedQuery, receivedQuery.contains("access_token=test-channel"));
    }

    @Test
    public void aServerErrorCodeReachesTheCallerAsAFailure() throws Exception {
        serve("/api/user", 200, "{\"code\":-8195,\"message\":\"login expired\"}");

        HJHttpHammer.INSTANCE.execute(new APIGetRequest(base, "api/user"), Reply.class, callback, null,
                HttpConnectOptions.createSimple());
        awaitFinish();

        assertNull(succeeded);
        // HTTP 200 with a nonzero code counts as a failure, and the parsed code and message are
        // passed to onRequestFail.
        assertEquals(-8195, failed.getCode());
        assertEquals("login expired", failed.getMessage());
    }

    @Test
    public void anHttpErrorFailsWithAFreshReplyOfTheCallersType() throws Exception {
        serve("/api/user", 500, "oops");

        HJHttpHammer.INSTANCE.execute(new APIGetRequest(base, "api/user"), Reply.class, callback, null,
                HttpConnectOptions.createSimple());
        awaitFinish();

        assertNull(succeeded);
        // The 500 status reaches the callback, and because the body "oops" is not JSON, the Reply
        // keeps its default code.
        assertEquals(500, failStatus);
        assertEquals(-100, failed.getCode());
    }

    @Test
    public void aPostWithoutBodySendsItsParamsAsTheForm() throws Exception {
        serve("/api/login", 200, "{\"code\":0}");

        APIPostRequest request = new APIPostRequest(base, "api/login");
        request.addParam("name", "ann");
        // No body is set on the POST, so the params added to it become the request body.
        HJHttpHammer.INSTANCE.execute(request, Reply.class, callback, null, HttpConnectOptions.createSimple());
        awaitFinish();

        assertNotNull(succeeded);
        // The form body contains the param as name=ann.
        assertTrue(receivedBody, receivedBody.contains("name=ann"));
    }
}

/*
 * Tests HSHttpHammer.execute with injected transport, cache, JSON parser and status monitor.
 * FakeHttp answers synchronously and records the sent requests, while FakeCache returns a set body
 * and signals each save. Recorder turns the callbacks into strings such as start, cache:old,
 * net:new, fail:status:code and finish. setUp wires Gson-backed parsing, the two helpers and a
 * monitor that records HTTP statuses, then marks the device online. The tests cover offline and
 * failing calls, body codes, headers, and the cache-then-network, cache-only and net-only GET
 * modes.
 */
package com.quavivik.hsinterface.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.common.http.ApiRequest;
import com.quavivik.hsinterface.common.http.GetRequest;
import com.quavivik.hsinterface.common.http.IHttpRequest;
import com.quavivik.hsinterface.common.http.PostRequest;
import com.quavivik.hsinterface.json.IJSONParser;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.IAPICallback;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HSHttpHammerTest {

    /** A response body as the HS servers send it: status is the code. */
    public static class Result extends AbsRequestData {
        /**
         * The -1 default stays when no body sets the status, as in fail:-2:-1.
         */
        int status = -1;
        String message;
        String data;

        @Override public int getCode() { return status; }
        @Override public void setCode(int code) { status = code; }
        @Override public String getMessage() { return message; }
        @Override public void setMessage(String message) { this.message = message; }
    }

    /** Answers each request with the next canned (status, body) pair, or fails with a status. */
    static class FakeHttp implements IHttpRequest {
        final List<ApiRequest> sent = new ArrayList<>();
        int status = 200;
        String body;
        boolean fail;

        @Override
        public void execute(@NotNull ApiRequest apiRequest, IAPICallback callback, Object tag, HttpConnectOptions options) {
            sent.add(apiRequest);
            callback.onRequestStart();
            if (fail) {
                callback.onRequestFail(status, body, null);
            } else {
                callback.onRequestSuccess(status, body);
            }
            callback.onRequestFinish();
        }

        @Override public void addProcessor(@NotNull IAPICallback processor) { }
        @Override public void removeProcessor(@NotNull IAPICallback processor) { }
        @Override public void cancelRequests(Object tag) { }
    }

    static class FakeCache implements IApiCache {
        String cached;
        String saved;
        /**
         * Counted down on the first save, so a test can wait for a save that happens off the test
         * thread.
         */
        final CountDownLatch saveLatch = new CountDownLatch(1);

        @Override public String getApiCache(GetRequest getRequest) { return cached; }

        @Override public void saveApiCache(GetRequest getRequest, String contentString) {
            saved = contentString;
            saveLatch.countDown();
        }

        @Override public void clearApiCache() { cached = null; }
        @Override public String getCachePath() { return null; }
        @Override public long getCacheSize() { return 0; }
    }

    /**
     * Each callback becomes one string in events, and every result object is kept for later
     * checks.
     */
    static class Recorder extends HSAPICallback<Result> {
        final List<String> events = new ArrayList<>();
        final List<Result> results = new ArrayList<>();

        @Override public void onRequestStart() { events.add("start"); }
        @Override public void onRequestFinish() { events.add("finish"); }

        @Override
        public void onRequestSuccessFromCache(@NotNull Result data, int httpStatus, boolean fromCache) {
            // data.data is the body's data field, so the events show which body arrived and from
            // where.
            events.add(fromCache ? "cache:" + data.data : "net:" + data.data);
            results.add(data);
        }

        @Override
        public boolean onRequestFail(@NotNull Result data, int httpStatus) {
            events.add("fail:" + httpStatus + ":" + data.getCode());
            results.add(data);
            // Returns the base class's answer, so the failure path behaves as it would without the
            // recorder.
            return super.onRequestFail(data, httpStatus);
        }
    }

    private final FakeHttp http = new FakeHttp();
    private final FakeCache cache = new FakeCache();
    /**
     * HTTP statuses the monitor saw, in order.
     */
    private final List<Integer> monitored = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app, "1.0", "test");
        final Gson gson = new Gson();
        // Only the object mappings are backed by Gson; the list helpers return null.
        JSONHammer.INSTANCE.inject(new IJSONParser() {
            @Override public <T> T fromJsonString(@NotNull String jsonString, @NotNull Class<T> clazz) { return gson.fromJson(jsonString, clazz); }
            @Override public <T> T fromJsonString(@NotNull String json, @NotNull Type typeOfT) { return gson.fromJson(json, typeOfT); }
            @Override public String toJsonString(@NotNull Object any) { return gson.toJson(any); }
            @Override public <T extends Serializable> List<T> jsonToList(@NotNull String jsonStr) { return null; }
            @Override public <T extends Serializable> String listToJson(@NotNull List<? extends T> list) { return null; }
        });
        // The monitor records each status and returns false; the last argument, the URL provider,
        // is null.
        HSHttpHammer.INSTANCE.inject(http, (IAPIStatusMonitor<AbsRequestData>) (data, httpStatus) -> {
            monitored.add(httpStatus);
            return false;
        }, cache, null);
        // Each test starts online; only the offline test changes this.
        setOnline(true);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi network info in the connected or disconnected state, set as the active network.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void offlineFailsWithMinusThreeWithoutSending() {
        setOnline(false);
        Recorder callback = new Recorder();

        // Without a network nothing is sent, and both the HTTP status and the body code are
        // reported as -3.
        HSHttpHammer.instance.execute(new PostRequest("http://127.0.0.1:1", "api/x", "token"), Result.class, callback);

        assertTrue(http.sent.isEmpty());
        assertEquals("[start, fail:-3:-3, finish]", callback.events.toString());
        assertEquals("[-3]", monitored.toString());
    }

    @Test
    public void statusZeroIsReportedAsMinusTwo() {
        http.fail = true;
        http.status = 0;
        Recorder callback = new Recorder();

        HSHttpHammer.instance.execute(new PostRequest("http://127.0.0.1:1", "api/x", "token"), Result.class, callback);

        // A failed call with HTTP status 0 is reported as -2, while the body code keeps its
        // default of -1.
        assertEquals("[start, fail:-2:-1, finish]", callback.events.toString());
    }

    @Test
    public void bodyCodeNotZeroIsAFailureWithTheParsedBody() {
        http.body = "{\"status\":1001,\"message\":\"no\",\"data\":\"d\"}";
        Recorder callback = new Recorder();

        HSHttpHammer.instance.execute(new PostRequest("http://127.0.0.1:1", "api/x", "token"), Result.class, callback);

        // HTTP 200 with status 1001 in the body still goes to onRequestFail, carrying the parsed
        // message.
        assertEquals("[start, fail:200:1001, finish]", callback.events.toString());
        assertEquals("no", callback.results.get(0).getMessage());
    }

    @Test
    public void requestCarriesUuidAndTokenHeaders() {
        http.body = "{\"status\":0,\"data\":\"d\"}";

        HSHttpHammer.instance.execute(new PostRequest("http://127.0.0.1:1", "api/x", "the-token"), Result.class, new Recorder());

        ApiRequest sent = http.sent.get(0);
        assertEquals("http://127.0.0.1:1/api/x", sent.getUrl());
        assertEquals("the-token", sent.getHeaders().get("pragma-token"));
        // Only the presence of the uuid header is checked, not its value.
        assertTrue(sent.getHeaders().containsKey("pragma-uuid"));
    }

    @Test
    public void cachedGetReportsCacheThenNetworkAndSavesTheNetworkBody() throws Exception {
        cache.cached = "{\"status\":0,\"data\":\"old\"}";
        http.body = "{\"status\":0,\"data\":\"new\"}";
        Recorder callback = new Recorder();

        HSHttpHammer.instance.execute(new HSAPIGetRequest("http://127.0.0.1:1", "api/list", "t"), Result.class, callback);

        // The default GET mode reports the cached body before start, then the network body between
        // start and finish.
        assertEquals("[cache:old, start, net:new, finish]", callback.events.toString());
        // The save runs apart from the callbacks, so the test waits up to 5 s for it and then
        // compares the saved text with the network body.
        assertTrue(cache.saveLatch.await(5, TimeUnit.SECONDS));
        assertEquals(http.body, cache.saved);
    }

    @Test
    public void cacheOnlyGetNeverSends() {
        cache.cached = "{\"status\":0,\"data\":\"old\"}";
        Recorder callback = new Recorder();

        HSHttpHammer.instance.execute(new HSAPIGetRequest("http://127.0.0.1:1", "api/list", "t")
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_ONLY), Result.class, callback);

        assertTrue(http.sent.isEmpty());
        // CACHE_ONLY delivers only the cached result, with no start or finish events.
        assertEquals("[cache:old]", callback.events.toString());
    }

    @Test
    public void failedBodyIsNotCached() throws Exception {
        http.body = "{\"status\":5,\"data\":\"bad\"}";

        HSHttpHammer.instance.execute(new HSAPIGetRequest("http://127.0.0.1:1", "api/list", "t")
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY), Result.class, new Recorder());

        // Waits 300 ms for a save that must not happen, since body status 5 marks a failure.
        assertFalse(cache.saveLatch.await(300, TimeUnit.MILLISECONDS));
        assertNull(cache.saved);
    }
}

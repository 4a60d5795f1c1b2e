/*
 * Gives Robolectric tests a real HTTP round trip inside the JVM: a JDK HttpServer on a loopback
 * port answers with bodies registered through answer(), keyed by method and normalized path, and
 * records every request. wire() installs this object as the transport under HSHttpHammer, resolves
 * every host type to the server, injects a Gson parser and an account provider, and marks the
 * network connected. execute() turns the app's request objects into HttpURLConnection calls on the
 * calling thread. Tests call a start() overload, register answers, then stop().
 */
package com.quavivik.hstask;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.account.AccountInfoProvider;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.AccountService;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.http.ApiRequest;
import com.quavivik.hsinterface.common.http.EntityRequest;
import com.quavivik.hsinterface.common.http.GetRequest;
import com.quavivik.hsinterface.common.http.IHttpRequest;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.http.IAPIStatusMonitor;
import com.quavivik.hsinterface.json.IJSONParser;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.IAPICallback;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.util.EntityUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a server on a loopback port that answers the app's API paths with canned bodies
 * and records what it was sent, and the wiring that points HSHttpHammer ("node" and "default"
 * hosts, token, JSON) at it. Requests go out over real HTTP on the calling thread.
 * Subclasses (e.g. the league's LeagueLoopback) may change how a request's method is read and
 * which account is signed in.
 */
public class LoopbackApi implements IHttpRequest {

    /**
     * The token the account provider hands out unless a subclass overrides token().
     */
    public static final String TOKEN = "test-token";

    /** One request as the server saw it; params holds the query's and a form body's fields. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public String body;
        /**
         * Names are stored lower-case with only their first value, so look them up as, for
         * example, content-type.
         */
        public Map<String, String> headers = new HashMap<>();
        /**
         * Query fields are put first and form-body fields after, so a body field replaces a query
         * field of the same name.
         */
        public Map<String, String> params = new HashMap<>();
    }

    private final HttpServer server;
    /**
     * Keyed as METHOD, a space, then the path as normalized by the handler, without its query.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Filled on the server's thread and read on the test's; the handler and both last() methods
     * lock the list itself, and other readers need the same lock.
     */
    public final List<Request> requests = new ArrayList<>();

    protected LoopbackApi() throws IOException {
        // Port 0 lets the system pick a free port, which wire() reads back from the server
        // address; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single context at / receives every path; the handler runs on the server's own
        // thread.
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            // Like a front web server (nginx merge_slashes), "//" in a path counts as "/": the app
            // joins its host and its "/api/..." paths with a "/".
            String target = exchange.getRequestURI().toString();
            int q = target.indexOf('?');
            // For example, //api/v1/tasks?x=1 gives path /api/v1/tasks and query x=1.
            request.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            request.query = q < 0 ? null : target.substring(q + 1);
            request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            // Asked only after the headers are filled, so an override can read them, such as the
            // X-HTTP-Method-Override header that execute() sets for PATCH.
            request.method = methodOf(request);
            parse(request.query, request.params);
            String contentType = request.headers.get("content-type");
            // startsWith lets a charset suffix through, e.g. application/x-www-form-urlencoded;
            // charset=UTF-8.
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(request.body, request.params);
            }
            // Recorded before answering, so a request appears in requests even when it gets a 404.
            synchronized (requests) {
                requests.add(request);
            }
            // No registered answer gives 404 with no body; a registered empty string gives 200,
            // also bodiless, since a length of -1 tells the server no body follows.
            String answer = answers.get(request.method + " " + request.path);
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Starts a server and points the app's request path at it. Call stop() when done. */
    public static LoopbackApi start() throws IOException {
        return wire(new LoopbackApi());
    }

    /**
     * Starts a server as start() does, with an account service that answers every yes/no question
     * (isLogin, checkLogin, ...) with signedIn, and the given user info.
     */
    public static LoopbackApi start(final boolean signedIn, final UserInfo user) throws IOException {
        // The proxy answers every boolean method, boxed or primitive, with signedIn and every
        // other method with null.
        return wire(new LoopbackApi() {
            @Override
            protected AccountService accountService() {
                return (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                        new Class<?>[]{AccountService.class},
                        (proxy, method, args) -> method.getReturnType() == Boolean.class
                                || method.getReturnType() == boolean.class ? signedIn : null);
            }

            @Override
            protected UserInfo userInfo() {
                return user;
            }
        });
    }

    /**
     * Same as start(signedIn, null), so no user info.
     */
    public static LoopbackApi start(boolean signedIn) throws IOException {
        return start(signedIn, null);
    }

    /** Points JSON, HSHttpHammer, the account and the network at a server made by a constructor. */
    protected static <T extends LoopbackApi> T wire(final T api) {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app, "1.0", "test");
        final Gson gson = new Gson();
        // Only the two fromJsonString methods and toJsonString reach Gson; the two list methods
        // return null.
        JSONHammer.INSTANCE.inject(new IJSONParser() {
            @Override public <T> T fromJsonString(String jsonString, Class<T> clazz) { return gson.fromJson(jsonString, clazz); }
            @Override public <T> T fromJsonString(String json, Type typeOfT) { return gson.fromJson(json, typeOfT); }
            @Override public String toJsonString(Object any) { return gson.toJson(any); }
            @Override public <T extends Serializable> List<T> jsonToList(String jsonStr) { return null; }
            @Override public <T extends Serializable> String listToJson(List<? extends T> list) { return null; }
        });
        HSHttpHammer.INSTANCE.inject(api, (IAPIStatusMonitor<AbsRequestData>) (data, httpStatus) -> false, null,
                type -> "http://127.0.0.1:" + ((LoopbackApi) api).server.getAddress().getPort());
        // Token and user info go through token() and userInfo() on every call, so subclass
        // overrides take effect; the user id 42 and name tester are fixed.
        AccountManager.getInstance().init(api.accountService(), new AccountInfoProvider() {
            @Override public String getToken() { return api.token(); }
            @Override public Long getUserId() { return 42L; }
            @Override public String getUserName() { return "tester"; }
            @Override public UserInfo getUserInfo() { return api.userInfo(); }
        });
        // Robolectric's connectivity manager gets a connected Wi-Fi network as the active one, so
        // a network check before a request finds one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return api;
    }

    /** The body to answer a request with, e.g. answer("GET", "/api/v1/tasks/t1", "{...}"). */
    public LoopbackApi answer(String method, String path, String json) {
        // A later answer for the same method and path replaces the earlier one; the method must be
        // what methodOf returns, e.g. POST for a PATCH under the default.
        answers.put(method + " " + path, json);
        return this;
    }

    /**
     * Throws when no request has arrived yet, because the index would be -1.
     */
    public Request last() {
        synchronized (requests) {
            return requests.get(requests.size() - 1);
        }
    }

    /** The last request to a path, or null if none went there. */
    public Request last(String path) {
        synchronized (requests) {
            // Scans from the newest; the path compared is the normalized one, without its query.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    public void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    // ---- What a subclass may change ----

    /** The method a request counts as: the one on the wire. */
    protected String methodOf(Request request) {
        // With this default a PATCH counts as POST, since execute() sends it as POST plus an
        // override header.
        return request.method;
    }

    /** The token the signed-in account answers with. */
    protected String token() {
        return TOKEN;
    }

    /** The account service AccountManager gets: none. */
    protected AccountService accountService() {
        return null;
    }

    /** The signed-in user's info: none. */
    protected UserInfo userInfo() {
        return null;
    }

    // ---- IHttpRequest: the transport under HSHttpHammer ----

    @Override
    public void execute(ApiRequest apiRequest, IAPICallback callback, Object tag, HttpConnectOptions options) {
        // Start is reported first and finish last, with success or failure between; all of it runs
        // on the calling thread before execute() returns.
        callback.onRequestStart();
        try {
            String url = apiRequest.getUrl();
            String method;
            byte[] body = null;
            String contentType = null;
            if (apiRequest instanceof GetRequest) {
                method = "GET";
                // An empty parameter map adds nothing; otherwise the fields join the URL with an
                // ampersand if it already has a query, or a question mark if not.
                String query = encode(apiRequest.getParams());
                if (!query.isEmpty()) {
                    url += (url.contains("?") ? "&" : "?") + query;
                }
            } else if (apiRequest instanceof EntityRequest) {
                method = "POST";
                // The entity's bytes and its content type are sent as they are.
                body = EntityUtils.toByteArray(((EntityRequest) apiRequest).getEntity());
                contentType = ((EntityRequest) apiRequest).getContentType();
            } else {
                // Other request classes name their method, e.g. a class named PutRequest sends
                // PUT, with its parameters as a form body.
                method = apiRequest.getClass().getSimpleName().replace("Request", "").toUpperCase();
                body = encode(apiRequest.getParams()).getBytes(StandardCharsets.UTF_8);
                contentType = "application/x-www-form-urlencoded";
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection rejects PATCH as a request method, so it goes out as POST with the
            // real method in X-HTTP-Method-Override.
            if ("PATCH".equals(method)) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            for (Map.Entry<String, String> header : apiRequest.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // From 400 up the body is on the error stream, which can be null when the server sent
            // none, as with this server's 404.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? null : new String(readAll(in), StandardCharsets.UTF_8);
            // Only 2xx counts as success; a bodiless 404 reaches onRequestFail with 404 and null
            // text.
            if (status >= 200 && status < 300) {
                callback.onRequestSuccess(status, text);
            } else {
                callback.onRequestFail(status, text, null);
            }
        } catch (IOException e) {
            // A connection or I/O failure is reported as status 0 with the exception and no text.
            callback.onRequestFail(0, null, e);
        }
        callback.onRequestFinish();
    }

    /**
     * Processors and cancellation do nothing here, since each request completes inside execute().
     */
    @Override public void addProcessor(IAPICallback processor) { }
    @Override public void removeProcessor(IAPICallback processor) { }
    @Override public void cancelRequests(Object tag) { }

    /**
     * Keys and values are URL-encoded as UTF-8 in the map's iteration order; values pass through
     * String.valueOf, so null becomes the text null.
     */
    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Splits on ampersands; a pair with no equals sign or an empty name is dropped, while an empty
     * value is kept, so a=1&b=&=x&c yields a as 1 and b as an empty string.
     */
    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

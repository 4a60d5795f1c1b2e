/*
 * Drives WordSearchTextView's lookup against a loopback HttpServer that always answers with the
 * APPLE body under a status the test can change. Reflection clears the static popups before each
 * test, points apiBaseUrl at the server, and reads the popups and the tip view. The handler runs
 * on the server's thread while the test thread sets status and reads paths, so paths is a
 * copy-on-write list and status is volatile. The reply arrives asynchronously, so each check
 * loops: it idles the main looper 50 ms and sleeps 20 ms until the awaited state appears or 10
 * seconds pass.
 */
package com.quavivik.hsview.textview.wordselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsview.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WordSearchTextViewTest {

    /** The dictionary's quick-lookup reply for "apple". */
    private static final String APPLE = "{\"status\":0,\"data\":{\"wordId\":\"1\",\"headword\":\"apple\","
            + "\"fromLang\":\"en\",\"toLang\":\"cn\",\"subEntries\":[{\"queryWord\":\"apple\","
            + "\"pronounces\":[{\"type\":1,\"value\":\"apl\",\"audioUrl\":\"\"}],"
            + "\"partOfSpeeches\":[{\"typeString\":\"n.\",\"type\":1,\"definitions\":[{\"value\":\"a round fruit\"}]}]}]}}";

    private HttpServer server;
    /**
     * Holds the request paths in arrival order and is filled from the server's handler thread.
     */
    private final CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
    /**
     * The handler reads this on every request, so changing it only changes the status code. The
     * body is still APPLE even with 500.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // The popups are static: each test starts without the previous test's popups.
        for (String popup : new String[]{"loadingPopup", "resultPopup"}) {
            Field f = WordSearchTextView.class.getDeclaredField(popup);
            f.setAccessible(true);
            // A null owner makes this a write to the static field.
            f.set(null, null);
        }
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = APPLE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The Content-Length is set to the exact byte length of the body before the body is
            // written.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for exchanges still running.
        server.stop(0);
    }

    /**
     * Pass null as owner to read a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private WordSearchTextView lookUp(String word) throws Exception {
        // A set-up activity gives the view a window to attach to through setContentView before the
        // search starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WordSearchTextView view = new WordSearchTextView(activity);
        view.setText("I ate an apple today");
        activity.setContentView(view);
        Field base = WordSearchTextView.class.getDeclaredField("apiBaseUrl");
        base.setAccessible(true);
        // The base URL is replaced after construction but before search(). The expected path
        // /v3/quick/en/cn/apple shows the languages and the word being appended to it.
        base.set(view, "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/quick/");
        view.search(word, "");
        return view;
    }

    @Test
    public void lookingUpAWordAsksTheDictionaryAndShowsThePopup() throws Exception {
        lookUp("apple");

        PopupWindow result = (PopupWindow) field(null, WordSearchTextView.class, "resultPopup");
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isShowing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        // The first request path carries the from-language, the to-language and the word.
        assertEquals("/v3/quick/en/cn/apple", paths.get(0));
        assertTrue(result.isShowing());
        TextView word = (TextView) result.getContentView().findViewById(R.id.word);
        assertEquals("apple", word.getText().toString());
    }

    @Test
    public void aFailedLookupSaysTheWordWasNotFound() throws Exception {
        // The body stays the valid APPLE JSON, so the failure comes only from the 500 status.
        status = 500;
        WordSearchTextView view = lookUp("apple");

        long deadline = System.currentTimeMillis() + 10000;
        TextView tip = (TextView) field(view, WordSearchTextView.class, "tipTextView");
        String notFound = view.getContext().getString(R.string.can_not_find_word);
        while (!notFound.contentEquals(tip.getText()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(notFound, tip.getText().toString());
        // The loading popup stays up and shows the not-found tip.
        assertTrue(((PopupWindow) field(null, WordSearchTextView.class, "loadingPopup")).isShowing());
    }

    @Test
    public void aFailedLookupAfterAFoundWordDoesNotShowThatWordAgain() throws Exception {
        WordSearchTextView view = lookUp("apple");
        PopupWindow result = (PopupWindow) field(null, WordSearchTextView.class, "resultPopup");
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.isShowing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        // The second lookup uses the same view after "apple" was shown, and this time it fails.
        status = 500;
        view.search("pear", "");
        TextView tip = (TextView) field(view, WordSearchTextView.class, "tipTextView");
        String notFound = view.getContext().getString(R.string.can_not_find_word);
        deadline = System.currentTimeMillis() + 10000;
        while (!notFound.contentEquals(tip.getText()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        // The tip shows not-found, not the earlier "apple" result.
        assertEquals(notFound, tip.getText().toString());
    }
}

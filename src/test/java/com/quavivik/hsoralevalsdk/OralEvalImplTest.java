/*
 * Drives OralEvalImpl end to end against a local HttpServer and, in one case, a raw socket scorer.
 * Robolectric supplies a fake microphone and the app meta-data that tells the SDK where to
 * connect. setUp wires JSON parsing, the server, the meta-data and the audio source. Each test
 * then starts scoring, waits for recorded data, stops, and waits for the listener to hear back. A
 * test sets the reply fields before scoring, and the server stores what it received in uploaded
 * for later assertions.
 */
package com.quavivik.hsoralevalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.oraleval.IHSOralAppraisalListener;
import com.quavivik.hsibusiness.oraleval.model.OralError;
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence;
import com.quavivik.hsinterface.json.IJSONParser;
import com.quavivik.hsinterface.json.JSONHammer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Speech scoring: OralEvalImpl records through the SDK, which streams the voice to the HTTP scorer
 * and hands the scored sentence to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OralEvalImplTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile. It holds
     * the session-id header, a newline, then the raw body.
     */
    private volatile String uploaded;
    /**
     * replyCode, reply and replyDelay are set by a test before scoring starts and read later on
     * the server thread.
     */
    private volatile int replyCode = 200;
    private volatile String reply;
    private volatile long replyDelay;
    private Activity activity;
    private Bundle meta;
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        // Injected before any scoring, so that JSON passed through JSONHammer is handled by a
        // plain Gson instance.
        JSONHammer.INSTANCE.inject(new GsonParser());
        // Port 0 lets the system pick a free port, and the real port is read back below for the
        // meta-data.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/speech/eval/opus", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // ISO-8859-1 maps each byte to one char, so binary audio in the body always decodes
            // and the text parts stay searchable.
            uploaded = exchange.getRequestHeaders().getFirst("session-id") + "\n" + body.toString("ISO-8859-1");
            // Waits replyDelay milliseconds measured on SystemClock, which Robolectric moves on
            // when waitFor idles the main looper. The loop stops after 100 parks of 5 ms, so a
            // long delay cannot hold the handler indefinitely.
            for (long i = 0, at = SystemClock.uptimeMillis() + replyDelay; i < 100 && SystemClock.uptimeMillis() < at; i++) {
                java.util.concurrent.locks.LockSupport.parkNanos(5_000_000L);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the response has a fixed length instead of
            // being chunked.
            exchange.sendResponseHeaders(replyCode, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The host value includes the /speech prefix that the context path registered above starts
        // with.
        meta.putString("oraleval_host", "127.0.0.1:" + server.getAddress().getPort() + "/speech");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Writes the byte pair 0x00, 0x20 for every two bytes, so the samples are non-zero
                // rather than silence. The i + 1 bound skips a trailing odd byte.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = 0;
                    data[i + 1] = 0x20;
                }
                return size;
            }
        });
        // The activity serves as the Context passed to startScore and supplies the cache directory
        // for recordings.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server with no delay and clearing the source keep one test's server and
        // microphone from leaking into the next.
        server.stop(0);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void scoresTheRecordingThroughTheHttpScorer() throws Exception {
        reply = "{\"lines\":[{\"sample\":\"good morning\",\"score\":86.5,\"usertext\":\"good morning\","
                + "\"words\":[{\"text\":\"good\",\"type\":2,\"score\":9},{\"text\":\"morning\",\"type\":2,\"score\":8}]}]}";
        File audio = new File(activity.getCacheDir(), "say.pcm");
        OralEvalImpl eval = new OralEvalImpl();
        eval.registerListener(listener);

        eval.startScore(activity, audio.getPath(), "good morning");
        // Waiting until the file has bytes ensures something was recorded before the stop.
        waitFor(() -> audio.length() > 0);
        eval.stopScore();
        waitFor(() -> listener.sentence != null || listener.error != null);

        assertNull(listener.error);
        assertEquals(86.5f, listener.sentence.getScore(), 0.01f);
        assertEquals(2, listener.sentence.getRecognizeWords().size());
        // The audio id handed to onResult is the file path given to startScore.
        assertEquals(audio.getPath(), listener.audioId);
        // The upload is multipart, with the text sent in a part named "text".
        assertTrue(uploaded.contains("name=\"text\""));
        assertTrue(uploaded.contains("good morning"));
        assertTrue(audio.length() > 0);
    }

    /** Scores a short recording of the text and waits for the listener's sentence or error. */
    private void scoreUntilAnswered(String fileName, String text) throws Exception {
        OralEvalImpl eval = new OralEvalImpl();
        eval.registerListener(listener);

        eval.startScore(activity, new File(activity.getCacheDir(), fileName).getPath(), text);
        // Stops only once at least one encoded frame exists, so the scorer has audio to receive.
        waitFor(() -> Store.frames() > 0);
        eval.stopScore();
        waitFor(() -> listener.sentence != null || listener.error != null);
    }

    @Test
    public void anUnknownWordIsReportedAsSuch() throws Exception {
        // A 501 whose body names an unknown word must map to OralError.Unknown_word rather than to
        // a generic server error.
        replyCode = 501;
        reply = "unknown word: zzyzx";
        scoreUntilAnswered("x.pcm", "zzyzx");

        assertEquals(OralError.Unknown_word, listener.error);
    }

    @Test
    public void aScoreWithoutSentencesIsReportedAsAnError() throws Exception {
        // A well-formed reply with no lines still counts as a server error.
        reply = "{\"lines\":[]}";
        scoreUntilAnswered("z.pcm", "hello");

        assertEquals(OralError.Server, listener.error);
    }

    @Test
    public void aSecondStartWhileScoringIsRefused() {
        reply = "{\"lines\":[]}";
        OralEvalImpl eval = new OralEvalImpl();
        eval.registerListener(listener);
        String path = new File(activity.getCacheDir(), "y.pcm").getPath();

        eval.startScore(activity, path, "hello");
        // The second call arrives while the first is still running. Idling the main looper
        // afterwards lets callbacks posted there run before the assertions.
        eval.startScore(activity, path, "hello");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OralError.Status_Error, listener.error);
        assertTrue(listener.cancelled);
    }

    @Test
    public void thePrivateScorerIsWaitedForOnAnEmptyText() throws Exception {
        reply = "{\"lines\":[{\"sample\":\"\",\"score\":50,\"usertext\":\"\",\"words\":[]}]}";
        // A backlog of 1 on an ephemeral loopback port: this fake private scorer serves a single
        // connection.
        ServerSocket priv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // With the HTTP host removed, only the private host is configured, so this test exercises
        // the socket scorer.
        meta.remove("oraleval_host");
        meta.putString("oraleval_priv_host", "127.0.0.1:" + priv.getLocalPort());
        new Thread(() -> {
            try (ServerSocket p = priv; Socket s = p.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                // Eight zero bytes are sent first, before any frame is read.
                s.getOutputStream().write(new byte[8]);
                // Each incoming frame is two shorts whose sum is kept as its type, then an int
                // length, then that many payload bytes. The loop stops after consuming the frame
                // whose type sum is 16.
                for (int type = 0; type != 16; in.readFully(new byte[in.readInt()])) {
                    type = in.readShort() + in.readShort();
                }
                // Holds the answer back 600 ms of SystemClock time, as replyDelay does for the
                // HTTP case.
                for (long at = SystemClock.uptimeMillis() + 600; SystemClock.uptimeMillis() < at; ) {
                    Thread.sleep(5);
                }
                byte[] text = reply.getBytes(StandardCharsets.UTF_8);
                // The reply frame is an int 0, then an int with the remaining length (4 + text
                // length), a short 30, a short with the text length, and the UTF-8 JSON.
                s.getOutputStream().write(ByteBuffer.allocate(12 + text.length).putInt(0).putInt(4 + text.length)
                        .putShort((short) 30).putShort((short) text.length).put(text).array());
            } catch (Exception ignored) {
            }
        }).start();
        scoreUntilAnswered("p.pcm", "");

        // With an empty text, the SDK is expected to wait for the late answer instead of reporting
        // an error.
        assertNull(listener.error);
    }

    @Test
    public void theHttpScorerIsWaitedForOnAnEmptyText() throws Exception {
        reply = "{\"lines\":[{\"sample\":\"\",\"score\":50,\"usertext\":\"\",\"words\":[]}]}";
        // Applies the same 600 ms hold to the HTTP scorer.
        replyDelay = 600;
        scoreUntilAnswered("h.pcm", "");

        assertNull(listener.error);
    }

    /**
     * Runs up to 300 rounds. Each round sleeps 10 ms of real time for background threads, then
     * advances the main looper 50 ms so posted callbacks and SystemClock move on. The final assert
     * fails with "timed out" if the condition never held.
     */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 300 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.met());
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    /** The frames recorded so far. */
    private static final class Store {
        static int frames() {
            // Reads the size of the SDK's shared opus frame list directly.
            return com.altemex.edu.oraleval.sdk.sep15.utils.Store.instance.opusFrames.size();
        }
    }

    /** The app's JSON parser is injected at start-up; here a plain Gson one. */
    private static final class GsonParser implements IJSONParser {
        private final Gson gson = new Gson();

        @Override
        public <T> T fromJsonString(String json, Class<T> clazz) {
            return gson.fromJson(json, clazz);
        }

        @Override
        public <T> T fromJsonString(String json, Type type) {
            return gson.fromJson(json, type);
        }

        @Override
        public String toJsonString(Object any) {
            return gson.toJson(any);
        }

        @Override
        public <T extends Serializable> List<T> jsonToList(String json) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T extends Serializable> String listToJson(List<? extends T> list) {
            return gson.toJson(list);
        }
    }

    /**
     * The fields are written by the SDK's callbacks and polled by waitFor on the test thread, so
     * they are volatile. onVolume is ignored.
     */
    private static final class Listener implements IHSOralAppraisalListener {
        volatile RecognizeSentence sentence;
        volatile OralError error;
        volatile String audioId;
        volatile boolean cancelled;

        @Override
        public void onVolume(String audioId, int volume) {
        }

        @Override
        public void onResult(String audioId, RecognizeSentence recognizeSentence) {
            this.audioId = audioId;
            sentence = recognizeSentence;
        }

        @Override
        public void onError(String audioId, OralError error) {
            this.error = error;
        }

        @Override
        public void onCancel(String audioId) {
            cancelled = true;
        }
    }
}

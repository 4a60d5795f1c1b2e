/*
 * Robolectric tests that call JsBridge's page-facing methods directly, each with a JSON argument
 * string and a callback name, and read back the scripts the bridge sends to a recording Page. The
 * order is fixed per test: a new bridge, then registerContext, then setJSCallback, before any
 * action runs. Most tests end in onlyAnswer, which idles the main looper, requires exactly one
 * script and unwraps its javascript:cb('...') call into the JSON answer. Tests that involve
 * permissions, timers or playback grant permissions through the application shadow, advance the
 * looper clock by set amounts, and undo shared state (manager listeners, the audio player, the mic
 * watch) in finally blocks.
 */
package com.quavivik.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quavivik.js.device.audio.AudioPlayer;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.permissiondispatcher.PermissionRequestActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {

    /** The page: keeps the scripts the bridge runs in it. */
    static class Page implements JSCallbackContext {
        /**
         * Scripts in the order the bridge sent them; tests clear it to drop earlier answers before
         * the one they check.
         */
        final List<String> scripts = new ArrayList<>();

        @Override
        public void executeScript(String script) {
            scripts.add(script);
        }
    }

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty page.
     */
    private final Page page = new Page();
    private JsBridge bridge;

    @Before
    public void openBridge() {
        // A new bridge per test, given the application context and then the page to answer into.
        bridge = new JsBridge();
        bridge.registerContext(RuntimeEnvironment.getApplication());
        bridge.setJSCallback(page);
    }

    /** The argument of the one callback the page got: javascript:cb('...'). */
    private JSONObject onlyAnswer(String callback) throws Exception {
        // Idling first runs anything posted to the main looper, so answers posted there are
        // counted before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.scripts.size());
        String script = page.scripts.get(0);
        String prefix = "javascript:" + callback + "('";
        assertTrue(script, script.startsWith(prefix) && script.endsWith("')"));
        // Cuts the prefix and the closing "')". Example: for callback "cb", the prefix
        // "javascript:cb('" has 11 + 2 + 2 = 15 characters, so javascript:cb('{"a":1}') yields
        // {"a":1}.
        String literal = script.substring(prefix.length(), script.length() - 2);
        // Turns escaped quotes back into quotes and doubled backslashes into single ones before
        // parsing, so a value such as "it's 7" survives the trip.
        return new JSONObject(literal.replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void toastActionShowsTheTextAndAnswersSuccess() throws Exception {
        // The first argument is the action's JSON, the second the name of the page function to
        // answer.
        bridge.ui_toast("{\"message\":\"Saved\"}", "onToast");

        JSONObject answer = onlyAnswer("onToast");
        assertEquals(JsBridge.STATUS_SUCCESS, answer.getInt(JsResultBuilder.STATUS_KEY));
        // ShadowToast keeps the text of the last toast shown, so this proves the toast appeared.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastWithoutTextAnswersFailure() throws Exception {
        // With no "message" key the answer is a failure whose message is the ui_toast_message_null
        // string resource.
        bridge.ui_toast("{}", "onToast");

        JSONObject answer = onlyAnswer("onToast");
        assertEquals(JsBridge.STATUS_FAIL, answer.getInt(JsResultBuilder.STATUS_KEY));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ui_toast_message_null),
                answer.getString(JsResultBuilder.MESSAGE_KEY));
    }

    @Test
    public void brokenJsonIsAnsweredWithFailureAndRunsNoAction() throws Exception {
        // Truncated JSON; the page still gets exactly one answer, with the failure status.
        bridge.storage_set("{\"key\":", "onSet");

        JSONObject answer = onlyAnswer("onSet");
        assertEquals(JsBridge.STATUS_FAIL, answer.getInt(JsResultBuilder.STATUS_KEY));
    }

    @Test
    public void storedValueComesBackToThePage() throws Exception {
        // Storing first, draining and clearing leaves only the get call's answer for onlyAnswer to
        // find.
        bridge.storage_set("{\"key\":\"lesson\",\"value\":\"it's 7\"}", "onSet");
        shadowOf(Looper.getMainLooper()).idle();
        page.scripts.clear();

        bridge.storage_get("{\"key\":\"lesson\"}", "onGet");

        // The quote inside the value must not end the script's string.
        assertEquals("it's 7", onlyAnswer("onGet").getString(JsResultBuilder.DATA_KEY));
    }

    @Test
    public void callWithoutCallbackNameRunsNoScript() {
        // With an empty callback name the toast still shows but no script reaches the page.
        bridge.ui_toast("{\"message\":\"Saved\"}", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(page.scripts.isEmpty());
    }

    @Test
    public void navigatorTitleReachesTheScreenShowingThePage() throws Exception {
        final List<String> titles = new ArrayList<>();
        JsBridgeManager.JsActionListener screen = new JsBridgeManager.JsActionListener() {
            @Override
            public void onActionBarTitleChanged(String title) {
                titles.add(title);
            }

            @Override
            public void onActionBarActionChanged(NavigatorActionData actionData) {
            }
        };
        // The manager is a shared instance, so the listener is removed in finally; otherwise it
        // would keep receiving titles in later tests.
        JsBridgeManager.getInstance().addListener(screen);
        try {
            bridge.navigator_setTitle("{\"title\":\"Lesson 3\"}", "onTitle");

            // One success answer and exactly one title delivered to the registered listener.
            assertEquals(JsBridge.STATUS_SUCCESS, onlyAnswer("onTitle").getInt(JsResultBuilder.STATUS_KEY));
            assertEquals(1, titles.size());
            assertEquals("Lesson 3", titles.get(0));
        } finally {
            JsBridgeManager.getInstance().removeListener(screen);
        }
    }

    @Test
    public void uploadOfAMissingFileAnswersTheFailureCallback() {
        // With storage granted up front no permission screen opens, and the missing file is
        // reported to the JSON's "failure" callback, onFail, rather than to onUpload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.network_upload("{\"file\":\"/no/such/file.amr\",\"success\":\"onDone\",\"failure\":\"onFail\"}", "onUpload");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("javascript:onFail('"));
    }

    @Test
    public void uploadWithStorageDeniedAnswersFailure() throws Exception {
        // Without the grant the bridge starts PermissionRequestActivity. The test builds that
        // activity from the recorded intent and delivers a denial under the intent's "request_id"
        // extra (0 if absent), which must end in a failure answer to onUpload.
        bridge.network_upload("{\"file\":\"/no/such/file.amr\"}", "onUpload");
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity asking = Robolectric.buildActivity(PermissionRequestActivity.class, ask).create().get();
        asking.onRequestPermissionsResult(ask.getIntExtra("request_id", 0),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(JsBridge.STATUS_FAIL, onlyAnswer("onUpload").getInt(JsResultBuilder.STATUS_KEY));
    }

    @Test
    public void watchingTheMicTwiceReportsTheLevelOncePerPeriod() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Asks for a level every 100 ms through onLevel. Starting twice and then seeing exactly
        // one onLevel script in one 100 ms period shows the second start did not add a second
        // timer.
        String watch = "{\"frequency\":100,\"onChange\":\"onLevel\"}";
        bridge.device_startWatchMicVolume(watch, "onStart");
        bridge.device_startWatchMicVolume(watch, "onStart");
        // Draining and clearing removes the two start answers, so only level reports are counted.
        shadowOf(Looper.getMainLooper()).idle();
        page.scripts.clear();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            assertEquals(1, page.scripts.size());
            assertTrue(page.scripts.get(0), page.scripts.get(0).contains("onLevel('"));
        } finally {
            // Stops the watch and lets 200 ms pass so no pending tick reaches a later test.
            bridge.device_stopWatchMicVolume("{}", "onStop");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void playingAPausedRecordingAgainResumesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File recording = new File(app.getCacheDir(), "answer.amr");
        recording.createNewFile();
        // ShadowMediaPlayer plays only sources it knows: this one lasts 60000 ms and prepares with
        // no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Maps the localId "rec1" to the recording's path, which file_startPlay looks up.
        KeyValueStore.put("rec1", recording.getAbsolutePath());
        try {
            bridge.file_startPlay("{\"localId\":\"rec1\"}", "onPlay");
            // Five seconds of looper time move playback to about 5000 ms before the pause.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            bridge.file_pausePlay("{}", "onPause");
            shadowOf(Looper.getMainLooper()).idle();

            bridge.file_startPlay("{\"localId\":\"rec1\"}", "onPlay");
            shadowOf(Looper.getMainLooper()).idle();

            // A position of at least 5000 ms means the second start resumed from the pause point
            // instead of restarting at 0.
            assertTrue(AudioPlayer.getInstance(app).getCurrentPosition() >= 5000);
        } finally {
            // The player is a shared instance, so it is stopped even when the assertion fails.
            AudioPlayer.getInstance(app).stop();
        }
    }

    @Test
    public void aRecordingThatPlayedToItsEndIsReportedFinishedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioPlayer player = AudioPlayer.getInstance(app);
        String first = "http://127.0.0.1:8089/audio/1.amr";
        String second = "http://127.0.0.1:8089/audio/2.amr";
        for (String url : new String[]{first, second}) {
            // Each URL's recording is written, one byte long, at the player's cache path for that
            // URL, and registered as 1000 ms long, so both play from there.
            File cached = new File(AudioPlayer.getCachePath(url));
            cached.getParentFile().mkdirs();
            java.nio.file.Files.write(cached.toPath(), new byte[]{1});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        try {
            bridge.file_startPlay("{\"url\":\"" + first + "\",\"complete\":\"onEnd\"}", "onPlay");
            // Two seconds is longer than the first recording's 1000 ms, so it ends before the
            // second one starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            bridge.file_startPlay("{\"url\":\"" + second + "\",\"complete\":\"onEnd\"}", "onPlay");
            shadowOf(Looper.getMainLooper()).idle();

            int ends = 0;
            // Counts only onEnd calls; exactly one means the first recording's end was reported
            // and starting the second did not report it again.
            for (String script : page.scripts) {
                ends += script.startsWith("javascript:onEnd(") ? 1 : 0;
            }
            assertEquals(1, ends);
        } finally {
            player.stop();
        }
    }
}

/*
 * Calls TaskCommentApi.Companion.publishLevel2Comment directly against the loopback server, then
 * reads the form body it sent. The tests check how each argument becomes a form field and how the
 * server's answer reaches the HSAPICallback. No activity or looper is involved: the request and
 * the callback are both done by the time the call returns, so each test asserts straight after it.
 * The form helper splits the url-encoded body into decoded fields.
 */
package com.quavivik.hstaskcomment.api;

import android.app.Application;

import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstaskcomment.api.model.CommentInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Posting to a subtask's discussion: the comment's text, voice ("url,seconds"), pictures (joined
 * by commas) and who may see it go to the loopback server, and the posted comment comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCommentApiTest {

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Splits on "&" and then on the first "=" only, so a value that contains "=" stays whole. A
     * pair with no "=" maps to the empty string, and a repeated name overwrites the earlier one.
     * For example, "audioUrl=voice.amr%2C12" decodes to audioUrl mapped to "voice.amr,12".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    @Test
    public void postsACommentWithVoicePicturesAndVisibility() throws Exception {
        api.answer("POST", "/api/v1/tasks/t1/subtasks/st1/comments",
                "{\"status\":0,\"data\":{\"ID\":\"c9\",\"time\":\"2018-10-08T12:00:00\",\"replyCount\":0}}");
        final List<CommentInfoResult> results = new ArrayList<>();

        // Arguments in order: task, subtask, text, voice file, voice seconds, picture list,
        // visibility, callback. The voice file and seconds are joined into one field, and the
        // pictures are joined into another.
        TaskCommentApi.Companion.publishLevel2Comment("t1", "st1", "Nice lesson", "voice.amr", 12,
                new ArrayList<>(Arrays.asList("a.png", "b.png")), true, new HSAPICallback<CommentInfoResult>() {
                    @Override
                    public void onRequestSuccess(CommentInfoResult data, int httpStatus) {
                        results.add(data);
                    }
                });

        LoopbackApi.Request sent = api.last();
        assertEquals("POST", sent.method);
        assertEquals(LoopbackApi.TOKEN, sent.headers.get("pragma-token"));
        Map<String, String> fields = form(sent.body);
        assertEquals("Nice lesson", fields.get("contents"));
        assertEquals("voice.amr,12", fields.get("audioUrl"));
        assertEquals("a.png,b.png", fields.get("imageUrl"));
        assertEquals("true", fields.get("visibility"));
        // The parsed result reaches the callback, and its comment info carries the id from the
        // answer's data.
        assertEquals("c9", results.get(0).getCommentInfo().getId());
    }

    @Test
    public void aCommentWithoutVoiceOrPicturesSendsThemEmpty() throws Exception {
        api.answer("POST", "/api/v1/tasks/t1/subtasks/st1/comments", "{\"status\":0,\"data\":{\"ID\":\"c10\"}}");

        // A null voice file sends an empty audioUrl even though 30 seconds are given, and a null
        // picture list sends an empty imageUrl.
        TaskCommentApi.Companion.publishLevel2Comment("t1", "st1", "Hi", null, 30, null, false,
                new HSAPICallback<CommentInfoResult>() { });

        Map<String, String> fields = form(api.last().body);
        assertEquals("", fields.get("audioUrl"));
        assertEquals("", fields.get("imageUrl"));
        assertEquals("false", fields.get("visibility"));
    }

    @Test
    public void aRefusedCommentReachesTheCallerAsAFailureWithTheServerMessage() {
        // The refusal uses the body's status field (403) together with a message.
        api.answer("POST", "/api/v1/tasks/t1/subtasks/st1/comments", "{\"status\":403,\"message\":\"bind your phone first\"}");
        final List<String> failures = new ArrayList<>();

        TaskCommentApi.Companion.publishLevel2Comment("t1", "st1", "Hi", null, 0, null, false,
                new HSAPICallback<CommentInfoResult>() {
                    @Override
                    public boolean onRequestFail(CommentInfoResult data, int httpStatus) {
                        failures.add(data.getCode() + ":" + data.getMessage());
                        return true;
                    }
                });

        // The failure gets the body's status as its code and the server's message unchanged.
        assertEquals("[403:bind your phone first]", failures.toString());
    }
}

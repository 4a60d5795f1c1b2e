/*
 * Robolectric tests build a CustomInputView inside a plain FragmentActivity and drive it the way a
 * user would: typing, tapping send, picking emoticons, holding the record pad, and restoring saved
 * state. The callback installed in setUp records each delivered CommentInput in a list and counts
 * each cancel, and the tests read both afterwards. They cover the send lock and its reset, a
 * deferred send that cancels instead of delivering, and emoticons kept as single image tokens.
 * They also cover a recording the player cannot open, and an image-plus-voice upload whose
 * requests are held and released one at a time through a loopback API.
 */
package com.quavivik.comment.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.comment.input.view.SoundRecordView;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsinterface.common.http.ApiRequest;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.IAPICallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment input bar: sending typed text, a deferred send, and emoticons from stface.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomInputViewTest {

    /**
     * Rebuilt for every test, so no sending or deferred-send state carries over between tests.
     */
    private CustomInputView inputView;
    private EditText contentEdit;
    /**
     * Every CommentInput passed to onInputDone, in arrival order; its size is the number of
     * deliveries.
     */
    private final List<CommentInput> delivered = new ArrayList<>();
    /**
     * Number of onSendCancel calls.
     */
    private int cancels;

    @Before
    public void setUp() {
        // The shared application and a no-op stats listener are installed before the view is
        // constructed, so tracked events go nowhere.
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        // The theme is set before the view is created with this activity as its context, so
        // inflation sees the AppCompat theme.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        inputView = new CustomInputView(activity);
        // The text field the tests type into and read back from.
        contentEdit = (EditText) inputView.findViewById(R.id.content);
        // Only deliveries and cancels are recorded; the other events are ignored.
        inputView.setCallback(new CustomInputView.InputCallback() {
            @Override public void onInputDone(CommentInput input) { delivered.add(input); }
            @Override public void onUploadMediaStart() { }
            @Override public void onUploadMediaFail(String msg) { }
            @Override public void onSendCancel() { cancels++; }
            @Override public void onInputFocusChanged(boolean hasFocus) { }
            @Override public void onTextInputChanged(String text) { }
            @Override public void onDelete() { }
        });
    }

    @Test
    public void sendWithTextOnlyDeliversTheTrimmedText() {
        // The padding spaces check that the delivered text is trimmed.
        contentEdit.setText("  nice post  ");
        inputView.send();

        assertEquals(1, delivered.size());
        CommentInput input = delivered.get(0);
        assertEquals("nice post", input.getInputText());
        // With nothing recorded, the voice path is an empty string, while the image list is null.
        assertEquals("", input.getRecordVoicePath());
        assertNull(input.getImageFilePaths());
        // The view stays in the sending state after delivering.
        assertTrue(inputView.isSending());

        // A second send is blocked until the caller resets the sending state.
        inputView.send();
        assertEquals(1, delivered.size());
        // Only resetSending lifts the lock; after it, the same text is delivered again.
        inputView.resetSending();
        inputView.send();
        assertEquals(2, delivered.size());
    }

    @Test
    public void deferredSendCancelsInsteadOfDelivering() {
        contentEdit.setText("will not go");
        // In deferred mode, send reports a cancel, delivers nothing and leaves the view out of the
        // sending state.
        inputView.enableDeferredSend();
        inputView.send();

        assertEquals(0, delivered.size());
        assertEquals(1, cancels);
        assertFalse(inputView.isSending());
    }

    @Test
    public void emoticonIsInsertedAsImageAndDeletedAsOneToken() {
        contentEdit.setText("hi");
        contentEdit.setSelection(2);
        // The token goes in at the cursor, which setSelection placed after "hi".
        inputView.onEmoticonSelected("[cat_smile]");

        assertEquals("hi[cat_smile]", contentEdit.getText().toString());
        Spanned text = contentEdit.getText();
        // The whole 11-character token is covered by a single image span.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

        // One delete removes the entire token, not just its closing bracket.
        inputView.onDeleteClicked();
        assertEquals("hi", contentEdit.getText().toString());
    }

    @Test
    public void restoredTextKeepsItsWordsAndShowsOnlyTheEmoticonAsImage() {
        // Hierarchy state is saved only for views that have an id, so one is assigned first.
        inputView.setId(View.generateViewId());
        // A stray "]" and an unknown "[note]" sit around the one known emoticon.
        contentEdit.setText("hi] [cat_smile] and [note]");
        SparseArray<Parcelable> state = new SparseArray<>();
        inputView.saveHierarchyState(state);
        // Clearing the field means only the restore can bring the text back.
        contentEdit.setText("");

        inputView.restoreHierarchyState(state);

        Spanned text = contentEdit.getText();
        assertEquals("hi] [cat_smile] and [note]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "hi] " is 4 characters, so the span starts at 4 and ends 11 characters later at 15; the
        // stray bracket and "[note]" get no span.
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(15, text.getSpanEnd(spans[0]));
    }

    /**
     * Sends one touch event at (10, 10) with both its down time and event time set to now.
     */
    private static void touch(View pad, int action) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void aRecordingThePlayerCannotOpenIsReportedAndShowsPlayAgain() throws Exception {
        // The pad keeps its takes in one file, under the storage directory of the app's first start.
        Field audioDir = SoundRecordView.class.getDeclaredField("AUDIO_DIR");
        // AUDIO_DIR is private and static, so it is read through reflection with a null instance.
        audioDir.setAccessible(true);
        File dir = new File((String) audioDir.get(null));
        dir.mkdirs();
        // Three arbitrary bytes stand in as the take, and the player cannot open them.
        FileOutputStream out = new FileOutputStream(new File(dir, "normandy_sound_record.amr"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        View pad = inputView.findViewById(R.id.record_relative_layout);
        View redDot = inputView.findViewById(R.id.sound_red_dot);

        // First press-hold-release: recording a take.
        touch(pad, MotionEvent.ACTION_DOWN);
        // The pad times a take by the wall clock: a take under a second is dropped.
        Thread.sleep(1100);
        // Runs the main-looper work scheduled during the hold before the pad is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(pad, MotionEvent.ACTION_UP);
        // After a take long enough to keep, the red dot is shown.
        assertEquals(View.VISIBLE, redDot.getVisibility());

        // A second tap tries to play the take, which fails on the unreadable bytes.
        touch(pad, MotionEvent.ACTION_DOWN);
        touch(pad, MotionEvent.ACTION_UP);

        // The failure hides the red dot and sets the icon back to the play drawable, checked by
        // the resource id it was created from.
        assertEquals(View.INVISIBLE, redDot.getVisibility());
        assertEquals(R.drawable.bbs_soundplay, shadowOf(((ImageView) inputView.findViewById(R.id.ico)).getDrawable()).getCreatedFromResId());
    }

    /** The loopback server, with each request held until the test lets it through. */
    static class HeldApi extends LoopbackApi {
        /**
         * Each intercepted request, wrapped so the test chooses when and in what order it really
         * runs.
         */
        final List<Runnable> held = new ArrayList<>();

        HeldApi() throws IOException {
        }

        static HeldApi begin() throws IOException {
            return wire(new HeldApi());
        }

        @Override
        public void execute(ApiRequest request, IAPICallback callback, Object tag, HttpConnectOptions options) {
            // Nothing is sent here; super.execute runs only when the test runs the stored entry.
            held.add(() -> super.execute(request, callback, tag, options));
        }
    }

    @Test
    public void aSecondTapWhileTheVoiceUploadsKeepsEachItemsAddress() throws Exception {
        // The server is stopped in the finally block even if an assertion fails.
        HeldApi api = HeldApi.begin();
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
            File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
            // Empty files are enough; only their paths are handed to the view.
            new FileOutputStream(picture).close();
            new FileOutputStream(voice).close();
            // One image and one voice recording are attached, so a send uploads two items.
            inputView.addImage(picture.getPath());
            inputView.onRecordFinished(voice.getPath());
            inputView.send();
            // The reply for a POST to the root path carries the image URL, and running the first
            // held request completes the image upload.
            api.answer("POST", "/", "{\"status\":0,\"data\":{\"url\":\"http://files/1.jpg\"}}");
            api.held.get(0).run();

            // A second tap while the voice upload is still pending must not start a second
            // delivery or lose the image's address.
            inputView.send();
            api.answer("POST", "/", "{\"status\":0,\"data\":{\"url\":\"http://files/2.amr\"}}");
            api.held.get(1).run();

            // Exactly one delivery comes through, with the URL from the first reply as its image
            // and the URL from the second as its voice.
            assertEquals(1, delivered.size());
            assertEquals(List.of("http://files/1.jpg"), delivered.get(0).getImageFilePaths());
            assertEquals("http://files/2.amr", delivered.get(0).getRecordVoicePath());
        } finally {
            api.stop();
        }
    }
}

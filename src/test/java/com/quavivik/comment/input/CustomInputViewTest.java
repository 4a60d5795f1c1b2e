package com.quavivik.comment.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsinterface.tracking.EventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment input bar: sending typed text, a deferred send, and emoticons from stface.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomInputViewTest {

    private CustomInputView inputView;
    private EditText contentEdit;
    private final List<CommentInput> delivered = new ArrayList<>();
    private int cancels;

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        inputView = new CustomInputView(activity);
        contentEdit = (EditText) inputView.findViewById(R.id.content);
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
        contentEdit.setText("  nice post  ");
        inputView.send();

        assertEquals(1, delivered.size());
        CommentInput input = delivered.get(0);
        assertEquals("nice post", input.getInputText());
        assertEquals("", input.getRecordVoicePath());
        assertNull(input.getImageFilePaths());
        assertTrue(inputView.isSending());

        // A second send is blocked until the caller resets the sending state.
        inputView.send();
        assertEquals(1, delivered.size());
        inputView.resetSending();
        inputView.send();
        assertEquals(2, delivered.size());
    }

    @Test
    public void deferredSendCancelsInsteadOfDelivering() {
        contentEdit.setText("will not go");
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
        inputView.onEmoticonSelected("[cat_smile]");

        assertEquals("hi[cat_smile]", contentEdit.getText().toString());
        Spanned text = contentEdit.getText();
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

        inputView.onDeleteClicked();
        assertEquals("hi", contentEdit.getText().toString());
    }
}

package com.quavivik.content.exerciselistener;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A dictation sentence puts the user's words into its gaps and leaves a blank where none is put.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExerciseListeningTextViewTest {

    @Test
    public void theGapsShowTheUsersWordsOrABlank() {
        ExerciseListeningTextView view = new ExerciseListeningTextView(RuntimeEnvironment.getApplication());

        view.setSentence("I ___ to ____.", new ArrayList<>(Arrays.asList("went", "")),
                Arrays.asList("went", "school"), true);

        assertEquals("I went to " + ExerciseListeningTextView.PLACEHOLDER + ".", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        assertEquals(2, text.getSpans(0, text.length(), ExerciseSpan.class).length);
    }
}

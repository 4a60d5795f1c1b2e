/*
 * Checks the marking rules for quiz items and dictation sentences, using JSON shaped like the
 * server's reply and parsed with Gson. Option items are marked through AnswerHelper.from by option
 * index, and spoken items through the answer JSON embedded as a string plus the score given to
 * createAnswer. Dictation sentences are marked through ExerciseUtils, which compares the user's
 * words with the correct ones. A last test checks the audio panel's loading spinner once playback
 * has buffered.
 */
package com.quavivik.content.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.quavivik.content.exercise.helper.AnswerHelper;
import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity;
import com.quavivik.content.exercise.view.ExerciseAudioPanel;
import com.quavivik.content.exerciselistener.ExerciseUtils;
import com.quavivik.content.exerciselistener.model.ContentEntity;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the quiz and the dictation are marked by, on data in the form the server sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnswerRulesTest {

    /**
     * Two items: item 7 offers option 70 (wrong) and option 71 (right); item 8's answer is itself
     * a JSON string holding text, audio and analysis, so it is escaped twice.
     */
    private static final String QUIZ = "{\"questionCount\":2,\"questionItems\":["
            + "{\"itemID\":7,\"questionType\":\"OPTION\",\"questionBody\":\"<p>Pick</p>\",\"options\":["
            + "{\"optionID\":70,\"optionType\":1,\"isCorrect\":false,\"context\":\"cat\"},"
            + "{\"optionID\":71,\"optionType\":1,\"isCorrect\":true,\"context\":\"dog\"}]},"
            + "{\"itemID\":8,\"questionType\":\"SPOKEN\",\"answer\":\"{\\\"text\\\":\\\"good morning\\\",\\\"audio\\\":\\\"a.mp3\\\",\\\"analysis\\\":\\\"greeting\\\"}\"}]}";

    /**
     * JUnit builds a new test instance per method, so each test gets its own parsed quiz and
     * createAnswer's changes to item 8 stay within that test.
     */
    private final ExerciseCmsData quiz = new Gson().fromJson(QUIZ, ExerciseCmsData.class);

    @Test
    public void aPickIsMarkedByTheChosenOption() {
        QuestionItemsEntity choice = quiz.getQuestionItems().get(0);

        // Index 0 is option 70, which is wrong; index 1 is option 71, which is right and is kept
        // as the item's user answer option as the same object; index 2 is past both options and
        // gives null.
        AnswerHelper.Result wrong = AnswerHelper.from(choice, 0);
        assertFalse(wrong.isCorrect);
        AnswerHelper.Result right = AnswerHelper.from(choice, 1);
        assertTrue(right.isCorrect);
        assertSame(choice.getOptions().get(1), choice.getUserAnswerOption());
        assertNull(AnswerHelper.from(choice, 2));
    }

    @Test
    public void aSpokenQuestionCarriesItsTextAudioAndAnalysis() {
        QuestionItemsEntity spoken = quiz.getQuestionItems().get(1);

        assertEquals(ExerciseCmsData.QuestionType.SPOKEN, spoken.getQuestionType());
        assertEquals("good morning", AnswerHelper.getAnswerObject(spoken).text);
        assertEquals("a.mp3", AnswerHelper.getAnswerObject(spoken).audio);
        assertEquals("greeting", AnswerHelper.parseAnswer(spoken).analysis);
        // The option item has no answer string, so parseAnswer gives null for it.
        assertNull(AnswerHelper.parseAnswer(quiz.getQuestionItems().get(0)));

        // The 86 passed here is stored as the item's score, and the item then reports it as
        // passed.
        AnswerHelper.createAnswer(spoken, true, 86f);
        assertEquals(86f, spoken.getScore(), 0f);
        assertTrue(spoken.isScorePassed());
    }

    @Test
    public void aDictationSentenceIsRightOnlyWordForWord() {
        ContentEntity sentence = new Gson().fromJson(
                "{\"question\":\"I ___ to ___\",\"correctWords\":[\"went\",\"school\"],\"selectWords\":[\"went\",\"school\",\"go\"]}",
                ContentEntity.class);
        // One of the two gaps holds an empty string, which counts as unfilled.
        sentence.setUserWords(new ArrayList<>(Arrays.asList("went", "")));
        assertFalse(ExerciseUtils.allWordsFilled(sentence));

        // A filled but capitalised word fails, so the comparison is case-sensitive; only the exact
        // word school passes.
        sentence.getUserWords().set(1, "School");
        assertTrue(ExerciseUtils.allWordsFilled(sentence));
        assertFalse(ExerciseUtils.isAnswerCorrect(sentence));

        sentence.getUserWords().set(1, "school");
        assertTrue(ExerciseUtils.isAnswerCorrect(sentence));
    }

    @Test
    public void aBufferedRangeWhilePlayingShowsNoSpinner() {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ExerciseAudioPanel panel = new ExerciseAudioPanel(RuntimeEnvironment.getApplication());
        panel.onPlayStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        // A range reported while the state is already PLAYING must hide the loading progress view.
        panel.onRangeChanged(100, 1000);

        assertEquals(View.GONE, panel.findViewById(R.id.audio_play_loading_progress).getVisibility());
    }
}

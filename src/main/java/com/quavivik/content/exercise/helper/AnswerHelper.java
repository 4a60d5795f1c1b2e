package com.quavivik.content.exercise.helper;

import android.text.TextUtils;

import com.quavivik.content.exercise.model.ExerciseAnswer;
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity;
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity.OptionsEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads a question's expected answer and turns the user's pick or recording into an ExerciseAnswer.
 */
public class AnswerHelper {

    /**
     * A question's expected answer: the text to say, its audio, and the analysis shown after
     * answering.
     */
    public static class Answer {
        public final String text;
        public final String audio;
        public final String analysis;

        Answer(String text, String audio, String analysis) {
            this.text = text;
            this.audio = audio;
            this.analysis = analysis;
        }
    }

    /**
     * The answer to one pick, and whether it was right.
     */
    public static class Result {
        public final ExerciseAnswer answer;
        public final boolean isCorrect;

        Result(ExerciseAnswer answer, boolean isCorrect) {
            this.answer = answer;
            this.isCorrect = isCorrect;
        }
    }

    /**
     * The expected answer from the question's answer JSON, or null when it has none or it can't
     * be read.
     */
    public static Answer parseAnswer(QuestionItemsEntity question) {
        if (question == null || TextUtils.isEmpty(question.getAnswer())) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(question.getAnswer());
            return new Answer(json.optString("text", null), json.optString("audio", null),
                    json.optString("analysis", null));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same as parseAnswer: the spoken question's text and audio.
     */
    public static Answer getAnswerObject(QuestionItemsEntity question) {
        return parseAnswer(question);
    }

    /**
     * Records the option at position as the user's pick; null when there is no such option.
     */
    public static Result from(QuestionItemsEntity question, int position) {
        List<OptionsEntity> options = question.getOptions();
        if (options == null || position < 0 || position >= options.size()) {
            return null;
        }
        OptionsEntity option = options.get(position);
        question.setUserAnswerOption(option);
        boolean correct = option.isIsCorrect();
        return new Result(new ExerciseAnswer(question.getItemID(), option.getOptionID(), correct ? 100 : 0, correct), correct);
    }

    /**
     * Records a spoken attempt's score on the question and makes its answer.
     */
    public static ExerciseAnswer createAnswer(QuestionItemsEntity question, boolean isAllRight, float score) {
        if (question == null) {
            return null;
        }
        question.setScore(score);
        question.setScorePassed(isAllRight);
        return new ExerciseAnswer(question.getItemID(), -1, score, isAllRight);
    }
}

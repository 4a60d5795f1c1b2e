/*
 * Holds the outcome of answering one question in serializable form: an int question id, a long
 * duration and a list of ExerciseAnswer entries, read and written through getResult and setResult,
 * which keep the caller's list reference.
 */
package com.quavivik.content.exercise.model;

import java.io.Serializable;
import java.util.List;

public class ExerciseAnswerResult implements Serializable{


    private long duration;
    private int questionId;
    private List<ExerciseAnswer> results;


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public List<ExerciseAnswer> getResult() {
        return results;
    }

    public void setResult(List<ExerciseAnswer> results) {
        this.results = results;
    }
}

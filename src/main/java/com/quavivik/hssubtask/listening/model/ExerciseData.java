/*
 * Serializable holder for one exercise result: a content list, a duration, a results string, a
 * score and a version, each with a plain getter and setter. IntensiveListeningRecordContent reuses
 * this shape unchanged.
 */
package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;
import java.util.List;

public class ExerciseData implements Serializable {
    /**
     * The list is stored and returned by reference, so a caller that changes the list changes this
     * object's state; null is kept as given.
     */
    private List<ContentEntity> content;
    private int duration;
    private String results;
    private double score;
    private int version;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public int getVersion() {
        return this.version;
    }

    public int getDuration() {
        return this.duration;
    }

    public double getScore() {
        return this.score;
    }

    public List<ContentEntity> getContent() {
        return this.content;
    }

    public String getResults() {
        return this.results;
    }

    public void setResults(String results) {
        this.results = results;
    }
}

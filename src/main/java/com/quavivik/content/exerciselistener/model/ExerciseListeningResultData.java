/*
 * Serializable holder for one listening exercise result: a version, a duration, a score, a list of
 * ContentEntity items and a results string. Each value is set and read through plain accessors
 * with no checks and no derived values. The content setter stores the list reference it is given,
 * and the getter returns that same reference.
 */
package com.quavivik.content.exerciselistener.model;

import java.io.Serializable;
import java.util.List;

public class ExerciseListeningResultData implements Serializable {

    private int version;
    private int duration;
    private double score;
    private List<ContentEntity> content;
    private String results;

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
        return version;
    }

    public int getDuration() {
        return duration;
    }

    public double getScore() {
        return score;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }
}

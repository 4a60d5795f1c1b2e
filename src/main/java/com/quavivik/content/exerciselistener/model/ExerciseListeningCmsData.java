package com.quavivik.content.exerciselistener.model;

import java.io.Serializable;
import java.util.List;

/**
 * The content of a listening dictation subtask: the audio, its length in milliseconds, the
 * sentences, and the version the answers are posted under.
 */
public class ExerciseListeningCmsData implements Serializable {
    private int version;
    private String audioUrl;
    private int duration;
    private List<ContentEntity> content;

    public int getVersion() {
        return version;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public List<ContentEntity> getContent() {
        return content;
    }
}

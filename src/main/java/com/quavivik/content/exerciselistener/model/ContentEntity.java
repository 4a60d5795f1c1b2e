package com.quavivik.content.exerciselistener.model;

import java.io.Serializable;
import java.util.List;

/**
 * One sentence of a listening dictation: the sentence with its gaps (question), when it starts in
 * the audio (timeTag), its translation, the words that fill the gaps (correctWords), the words
 * offered to pick from (selectWords) and the words the user has put in (userWords, one per gap).
 */
public class ContentEntity implements Serializable {
    private String question;
    private String timeTag;
    private String translation;
    private List<String> correctWords;
    private List<String> selectWords;
    private List<String> userWords;

    public String getQuestion() {
        return question;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public String getTranslation() {
        return translation;
    }

    public List<String> getCorrectWords() {
        return correctWords;
    }

    public List<String> getSelectWords() {
        return selectWords;
    }

    public List<String> getUserWords() {
        return userWords;
    }

    public void setUserWords(List<String> userWords) {
        this.userWords = userWords;
    }
}

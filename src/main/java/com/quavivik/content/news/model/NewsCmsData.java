package com.quavivik.content.news.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of an article subtask: its title and picture, its language, the paragraphs
 * (original, translation, picture and audio paragraphs) and the words with notes.
 */
public class NewsCmsData implements Serializable {
    private String title;
    private String imageUrl;
    private String lang;
    private List<ParagraphInfo> newsParagraphList = new ArrayList<>();
    private List<WordInfo> wordList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLang() {
        return lang;
    }

    public List<ParagraphInfo> getNewsParagraphList() {
        return newsParagraphList;
    }

    public List<WordInfo> getWordList() {
        return wordList;
    }
}

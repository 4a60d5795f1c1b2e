/*
 * Holds one recognized sentence: sample text, user text, a score, and word lists that Gson may
 * fill from either the key words or the key word.
 */
package com.quavivik.hsibusiness.oraleval.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecognizeSentence implements Serializable {
    @SerializedName("sample")
    private String mSample;
    @SerializedName("words")
    private List<RecognizeWord> mRecognizeWords = new ArrayList<>();
    @SerializedName("word")
    private List<RecognizeWord> mWords = new ArrayList<>();
    @SerializedName("score")
    private float mScore;
    @SerializedName("usertext")
    private String mUserText;

    public String getSample() {
        return mSample;
    }

    public void setRecognizeWords(List<RecognizeWord> recognizeWords) {
        mRecognizeWords = recognizeWords;
    }

    /**
     * Prefers words, falling back to word when words is null or empty; JSON carrying only three
     * entries under word leaves words at its empty default, so those three are returned.
     */
    public List<RecognizeWord> getRecognizeWords() {
        if (mRecognizeWords != null && !mRecognizeWords.isEmpty()) {
            return mRecognizeWords;
        }
        return mWords;
    }

    public float getScore() {
        return mScore;
    }

    public String getUserText() {
        return mUserText;
    }
}

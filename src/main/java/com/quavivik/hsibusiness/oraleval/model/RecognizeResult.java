/*
 * Wraps the RecognizeSentence list that Gson reads from the JSON key lines.
 */
package com.quavivik.hsibusiness.oraleval.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecognizeResult implements Serializable {
    /**
     * Starts empty, so an absent lines key yields an empty list rather than null.
     */
    @SerializedName("lines")
    private List<RecognizeSentence> mRecognizeSentences = new ArrayList<>();

    public List<RecognizeSentence> getRecognizeSentences() {
        return mRecognizeSentences;
    }
}

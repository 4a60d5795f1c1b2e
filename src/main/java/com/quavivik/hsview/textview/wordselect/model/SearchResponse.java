/*
 * Top-level search reply mapped by Gson: a status code and a WordResult. The two getters read only
 * the first sub-entry. They return a new empty list whenever the data, the sub-entry list, its
 * first element or the wanted list is missing, so callers can iterate without null checks.
 */
package com.quavivik.hsview.textview.wordselect.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse {
    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public WordResult data = new WordResult();

    public List<Explanation> getExplanations() {
        List<Explanation> explanations = new ArrayList<>();

        // Each check guards the next call. For example, a reply whose subEntries is an empty array
        // stops at the size test instead of failing on get(0).
        if (data == null) {
            return explanations;
        } else if (data.getSubEntries() == null) {
            return explanations;
        } else if (data.getSubEntries().size() == 0) {
            return explanations;
        } else if (data.getSubEntries().get(0) == null) {
            return explanations;
        } else if (data.getSubEntries().get(0).getExplanations() == null) {
            return explanations;
        } else {
            // The sub-entry's own list is returned, not a copy, so a caller's changes reach the
            // entry.
            explanations = data.getSubEntries().get(0).getExplanations();
        }

        return explanations;
    }

    /**
     * Pronounces of the first sub-entry, using the same fallback checks as getExplanations.
     */
    public List<Pronounce> getPronounces() {
        List<Pronounce> pronounces = new ArrayList<>();

        if (data == null) {
            return pronounces;
        } else if (data.getSubEntries() == null) {
            return pronounces;
        } else if (data.getSubEntries().size() == 0) {
            return pronounces;
        } else if (data.getSubEntries().get(0) == null) {
            return pronounces;
        } else if (data.getSubEntries().get(0).getPronounces() == null) {
            return pronounces;
        } else {
            pronounces = data.getSubEntries().get(0).getPronounces();
        }

        return pronounces;
    }

    public WordResult getData() {
        return data;
    }

    public void setData(WordResult data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

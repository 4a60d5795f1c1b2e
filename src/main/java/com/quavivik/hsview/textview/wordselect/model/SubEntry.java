/*
 * One dictionary sub-entry, read by Gson and serializable for fragment arguments: explanations
 * from partOfSpeeches, pronounces and the queried word. The static helpers turn the pronounces
 * into display text and an audio URL, choosing by source language code. For "en", both helpers use
 * the second pronounce when there is more than one, else the first. Any code other than "en" or
 * "jp" gives an empty string.
 */
package com.quavivik.hsview.textview.wordselect.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubEntry implements Serializable{
    @SerializedName("partOfSpeeches")
    public List<Explanation> mExplanations = new ArrayList<>();
    @SerializedName("pronounces")
    public List<Pronounce> mPronounces = new ArrayList<>();
    @SerializedName("queryWord")
    public String mQueryWord = "";

    public List<Explanation> getExplanations() {
        return mExplanations;
    }

    public void setExplanations(List<Explanation> explanations) {
        this.mExplanations = explanations;
    }

    public List<Pronounce> getPronounces() {
        return mPronounces;
    }

    public String getQueryWord(){
        return mQueryWord;
    }

    public static String getPhonetic(SubEntry result, String mFromLang) {
        String phonetic = "";
        HashMap<Integer, String> pronounceMap = new HashMap<>();
        // result must not be null. A null or empty pronounce list gives "".
        List<Pronounce> pronouncesList = result.getPronounces();
        if (pronouncesList != null && pronouncesList.size() > 0) {
            if (TextUtils.equals(mFromLang, "en")) {
                int index = pronouncesList.size() > 1 ? 1 : 0;
                phonetic = pronouncesList.get(index).mValue;
                if (!TextUtils.isEmpty(phonetic)) {
                    phonetic = "[" + phonetic + "]";
                } else {
                    phonetic = "";
                }
            } else if (TextUtils.equals(mFromLang, "jp")) {
                // Builds a map from type to value. When two pronounces share a type, the later one
                // wins.
                for (int index = 0; index < pronouncesList.size(); index++) {
                    pronounceMap.put(pronouncesList.get(index).mType, pronouncesList.get(index).mValue);
                }
                // Example with value A under type 10, B under type 8 and nothing under 11. The
                // steps give "[A] ", then "[A]  ", then "[A]  [B] ", and finally "[A]  [B]  ",
                // since a missing type 11 adds only the separator space.
                String onyomi = pronounceMap.get(10);
                if (!TextUtils.isEmpty(onyomi)) {
                    phonetic = "[" + onyomi + "] ";
                } else {
                    phonetic = "";
                }
                phonetic = phonetic + " ";
                String kunyomi = pronounceMap.get(8);
                if (!TextUtils.isEmpty(kunyomi)) {
                    phonetic = phonetic + "[" + kunyomi + "] ";
                }
                phonetic = phonetic + " " + (pronounceMap.get(11) != null ? pronounceMap.get(11) : "");
            }
        }
        return phonetic;
    }

    public static String getPronounceUrl(SubEntry result, String mFromLang) {
        String url = "";
        List<Pronounce> pronouncesList = result.getPronounces();
        if (pronouncesList != null && pronouncesList.size() > 0) {
            if (TextUtils.equals(mFromLang, "en")) {
                int index = pronouncesList.size() > 1 ? 1 : 0;
                url = pronouncesList.get(index).mAudioUrl;
            } else if (TextUtils.equals(mFromLang, "jp")) {
                // For "jp", the first pronounce with a non-empty audio URL is chosen, whatever its
                // type.
                for (int index = 0; index < pronouncesList.size(); index++) {
                    if (!TextUtils.isEmpty(pronouncesList.get(index).mAudioUrl)) {
                        url = pronouncesList.get(index).mAudioUrl;
                        break;
                    }
                }
            }
        }
        return url;
    }

}

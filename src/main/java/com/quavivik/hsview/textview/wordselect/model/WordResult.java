/*
 * Gson-mapped word lookup result: the headword and its id, the source and target language codes,
 * redirections with their types, and the sub-entries from which SearchResponse reads first-entry
 * data. The list fields start empty, but the setters accept any list, including null.
 */
package com.quavivik.hsview.textview.wordselect.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WordResult {
    /**
     * The JSON key is the singular redirectionType, although it holds a list, which
     * getRedirectionType joins.
     */
    @SerializedName("redirectionType")
    public List<String> redirectionTypes = new ArrayList<>();

    @SerializedName("redirections")
    public List<String> redirections = new ArrayList<>();

    /**
     * wordId, headword and the language codes have no default and stay null when the JSON omits
     * them.
     */
    @SerializedName("wordId")
    public String wordId;
    @SerializedName("headword")
    public String headword;
    @SerializedName("fromLang")
    public String fromLang;
    @SerializedName("toLang")
    public String toLang;
    @SerializedName("subEntries")
    public List<SubEntry> subEntries = new ArrayList<SubEntry>();

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getHeadword() {
        return headword;
    }

    public void setHeadword(String headword) {
        this.headword = headword;
    }

    public String getFromLang() {
        return fromLang;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public String getToLang() {
        return toLang;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }

    public List<SubEntry> getSubEntries() {
        return subEntries;
    }

    public void setSubEntries(List<SubEntry> subEntries) {
        this.subEntries = subEntries;
    }

    public List<String> getRedirectionTypes() {
        return redirectionTypes;
    }

    public void setRedirectionTypes(List<String> redirectionTypes) {
        this.redirectionTypes = redirectionTypes;
    }

    /**
     * Words this entry points to (e.g. the base form of an inflected word).
     */
    public List<String> getRedirections() {
        return redirections;
    }

    /**
     * The redirection types as one label, e.g. "plural/past".
     */
    public String getRedirectionType() {
        // An empty list gives an empty string. A null list, which setRedirectionTypes can leave,
        // makes join throw a NullPointerException.
        return android.text.TextUtils.join("/", redirectionTypes);
    }
}

/*
 * Serializable holder for one hot label's keyword, which stays null until it is set or parsed.
 */
package com.quavivik.normandy.app.league.search.model;

import java.io.Serializable;

/**
 * One hot search label (/Search/HotLabel).
 */
public class SearchHotResultData implements Serializable {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

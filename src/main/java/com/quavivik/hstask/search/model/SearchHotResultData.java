/*
 * Serializable holder for a search hint string and a list of hot search words, with plain getters
 * and setters that do no checks, so either field may be null.
 */
package com.quavivik.hstask.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchHotResultData implements Serializable {

	private String searchHint;

	private List<String> searchHotWords;

	public String getSearchHint() {
		return searchHint;
	}

	public void setSearchHint(String searchHint) {
		this.searchHint = searchHint;
	}

	public List<String> getSearchHotWords() {
		return searchHotWords;
	}

	public void setSearchHotWords(List<String> searchHotWords) {
		this.searchHotWords = searchHotWords;
	}
}

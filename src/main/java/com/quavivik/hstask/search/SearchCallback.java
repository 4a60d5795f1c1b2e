/*
 * Single-method callback that hands one search keyword string to its implementer.
 */
package com.quavivik.hstask.search;

public interface SearchCallback {
	void onKeyword(String keyword);
}

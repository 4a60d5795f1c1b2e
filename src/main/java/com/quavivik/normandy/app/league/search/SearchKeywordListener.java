/*
 * Callback that both result fragments implement so they can rerun the search for a new keyword.
 */
package com.quavivik.normandy.app.league.search;

public interface SearchKeywordListener {

    void onKeywordChanged(String keyword);
}

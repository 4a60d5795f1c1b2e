/*
 * String keys for the search screens, added to those inherited from CommonKeys. In this code
 * SEARCH_MORE is the tracking event name sent when a group's show-all button is clicked.
 */
package com.quavivik.normandy.app.league.search;

import com.quavivik.hsview.textview.wordselect.constants.CommonKeys;

public class SearchConstants extends CommonKeys {
    public static final String SEARCH_RESULT = "search_result";
    public static final String SEARCH_TOPWORDS = "search_topwords";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String SEARCH_HISTORY_CLEAR = "search_history_clear";
    public static final String KEYWORDS = "keywords";
    public static final String POSITION = "position";
    public static final String SEARCH_MORE = "search_more";
}

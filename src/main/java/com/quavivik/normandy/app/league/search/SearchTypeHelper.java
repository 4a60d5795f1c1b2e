/*
 * Maps the search type keys to display labels and tab indexes, and holds a fixed page size of
 * five.
 */
package com.quavivik.normandy.app.league.search;

public class SearchTypeHelper {

    public static final String TYPE_ALL = "all";
    public static final String TYPE_CIRCLE = "circle";
    public static final String TYPE_TOPIC = "topic";

    public static final int PAGE_SIZE = 5;

    /**
     * Circle and topic get fixed labels; "all", null or any other value comes back unchanged.
     */
    public static String getTypeDisplayName(String type) {
        String ret = type;

        if(TYPE_CIRCLE.equals(type)) {
            ret = "社团";
        } else if(TYPE_TOPIC.equals(type)) {
            ret = "帖子";
        }

        return ret;
    }

    /**
     * Circle gives 1 and topic 2; "all", null or any unknown key falls back to index 0.
     */
    public static int getTypeIndex(String type) {
        int ret = 0;

        if(TYPE_CIRCLE.equals(type)) {
            ret = 1;
        } else if(TYPE_TOPIC.equals(type)) {
            ret = 2;
        }

        return ret;
    }

}

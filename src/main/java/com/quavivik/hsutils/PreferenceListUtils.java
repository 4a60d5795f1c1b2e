package com.quavivik.hsutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Lists of strings kept in preferences: each list is one string, its values joined with a
 * separator, stored per list name and key. Subclasses name their lists (CardCache).
 */
public class PreferenceListUtils {

    private static final String PREFERENCE_NAME = "preference_list_cache";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String storeKey(String listName, String key) {
        return listName + "#" + key;
    }

    /**
     * Adds value (which carries its own trailing separator) at the end of the list.
     */
    protected static void appendValue(Context context, String listName, String key, String value) {
        String storeKey = storeKey(listName, key);
        SharedPreferences preferences = preferences(context);
        String old = preferences.getString(storeKey, "");
        preferences.edit().putString(storeKey, old + value).apply();
    }

    /**
     * The list's values in the order they were added; empty when there are none.
     */
    protected static String[] getValues(Context context, String listName, String key, String separator) {
        String all = preferences(context).getString(storeKey(listName, key), "");
        if (TextUtils.isEmpty(all)) {
            return new String[0];
        }
        return TextUtils.split(all.endsWith(separator) ? all.substring(0, all.length() - separator.length()) : all,
                java.util.regex.Pattern.quote(separator));
    }
}

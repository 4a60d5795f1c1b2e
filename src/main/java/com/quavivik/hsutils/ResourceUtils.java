package com.quavivik.hsutils;

import android.content.Context;

/**
 * Reads resources by their name rather than their id.
 */
public class ResourceUtils {

    /**
     * The string-array named name in the app's resources; throws Resources.NotFoundException
     * when there is none.
     */
    public static String[] getStringArray(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
        return context.getResources().getStringArray(id);
    }
}

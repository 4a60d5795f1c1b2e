/*
 * Derives the strings that identify a downloaded resource: storage keys for its current version
 * and type, keys for its asset and data history, and relative or absolute directory paths under a
 * "doraemon" folder. Every value is built from the resource's type name plus its file name or
 * lower-case name. Two resources with the same type and name therefore share every key.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavivik.doraemon.model.HJKitResource;

import java.io.File;

public class DoraemonPaths {
    private final static String SEPARATOR = "_";

    public static final String TYPE_KEY = "type";

    @NonNull
    public static String currentVersionKey(HJKitResource kit) {
        // Returns the same string as currentKey but has no null guard, so a null kit or null type
        // throws NullPointerException instead of giving "".
        return "current_doraemon_" + kit.getType().getName() + SEPARATOR + kit.getLowerCaseName();
    }


    @NonNull
    public static String doraemonDir(Context context) {
        // A null context gives an empty string. Otherwise the result is the absolute path of the
        // "doraemon" folder inside the app's files directory; the folder is not created here.
        if (context == null) return "";
        return context.getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "doraemon";
    }


    @NonNull
    public static String resourceDir(HJKitResource resource) {
        // The result is a relative path such as doraemon/<type>/<name>, meant to be joined to a
        // base directory. A null resource gives "".
        if (resource == null) return "";

        return "doraemon"
                + File.separator
                + resource.getType().getName()
                + File.separator
                + resource.getLowerCaseName();
    }


    public static String assetHistoryKey(HJKitResource resource) {
        if (resource == null || resource.getType() == null) return "";
        // The type name and file name are joined with no separator before the suffix.
        return resource.getType().getName() + resource.getFileName() + "asset_history";
    }

    public static String dataHistoryKey(HJKitResource resource) {
        if (resource == null || resource.getType() == null) return "";
        return resource.getType().getName() + resource.getFileName() + "data_history";
    }

    public static String currentTypeKey(HJKitResource resource) {
        if (resource == null || resource.getType() == null) return "";
        // Same as currentKey with "type" appended, so the two keys never collide for one resource.
        return "current_doraemon_" + resource.getType().getName() + SEPARATOR + resource.getLowerCaseName() + TYPE_KEY;
    }

    public static String currentKey(HJKitResource resource) {
        if (resource == null || resource.getType() == null) return "";
        return "current_doraemon_" + resource.getType().getName() + SEPARATOR + resource.getLowerCaseName();
    }
}

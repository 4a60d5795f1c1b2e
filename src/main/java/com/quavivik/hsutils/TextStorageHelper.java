package com.quavivik.hsutils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small text records kept in a file of the app's files folder, one file per type in a folder
 * (dir, e.g. "/task"); records are joined by a split string of the caller's. Screens that keep
 * such records (the last lesson read in a task) extend it.
 */
public class TextStorageHelper {

    /** The file of this type: <files>/<dir>/<type>. */
    public static String getFilePath(Context context, String dir, String type) {
        return new File(new File(context.getFilesDir(), dir), type).getAbsolutePath();
    }

    /** The file's records in their order; none when the file is missing or empty. */
    public static List<String> readItems(Context context, String dir, String type, String splitKey) {
        List<String> items = new ArrayList<>();
        StringBuilder text = FileUtil.readFile(getFilePath(context, dir, type), "UTF-8");
        if (text == null) {
            return items;
        }
        for (String item : text.toString().split(java.util.regex.Pattern.quote(splitKey))) {
            if (!TextUtils.isEmpty(item)) {
                items.add(item);
            }
        }
        return items;
    }

    /** Adds the text at the file's end, making the file first when it is missing. */
    public static boolean appendText(Context context, String dir, String type, String text) {
        return FileUtil.writeFile(getFilePath(context, dir, type), text, true);
    }
}

/*
 * Builds a process-wide map from a comma-separated asset file of key:value pairs, loaded once and
 * then reused from a static field.
 */
package com.quavivik.browser.helper2;

import android.content.Context;

import com.quavivik.doraemon.util.AssetUtils;

import java.util.HashMap;

public class MimeTypes {

    public static final String MIME_FILE_NAME = "mime.txt";

    public static HashMap<String, String> mimeTypeMap = new HashMap<String, String>();

    public static HashMap<String, String> loadMimeTypes(Context context, String mimeFilePath) {
        // Loading runs only while the map is empty, so later calls return the cached map and
        // ignore mimeFilePath.
        if (mimeTypeMap.size() == 0) {
            String fileContent = AssetUtils.readAssetText(context, mimeFilePath);

            //以, 分割字符串
            String[] array = fileContent.split(",", -1);
            for (int i = 0; i < array.length; i++) {
                String[] item = array[i].split(":");
                if (item.length > 1) {
                    // The key loses its first character, text after a second colon is ignored, and
                    // entries without a colon are skipped: "#ab:cd" gives key "ab", value "cd".
                    mimeTypeMap.put(item[0].substring(1, item[0].length()), item[1]);
                }
            }
        }

        return mimeTypeMap;
    }
}

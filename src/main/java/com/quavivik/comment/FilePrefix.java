/*
 * Scheme put before local paths so the image loader can display them as URIs.
 */
package com.quavivik.comment;

public class FilePrefix {
    public final static String filePrefix = "file://";
}

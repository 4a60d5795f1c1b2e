/*
 * Intent extra keys for the image picker; searchCircleHistoryKey also carries the picked image
 * list back as the result.
 */
package com.quavivik.comment;

public class BundleKeys {
    public static final String searchCircleHistoryKey = "bundle_fragment_search_circle_history";
    public static final String imagesFolderNameKey = "bundle_images_folder_name";
    public static final String photoPickedListKey = "bundle_photo_picked_list";
}

/*
 * Constants shared by the selector. The three OPTION values are the open types that
 * SelectCameraOrAlbumBlankActivity branches on, and only OPTION_NONE opens the camera.
 */
package com.quavivik.imageselector;

/**
 * 描述：图片选择器相关的常量
 */
public class ImageSelectorConfig {

    public static final int OPTION_NONE = 0;
    public static final int OPTION_FIRST = 1;
    public static final int OPTION_SECOND = 2;

    public static final String DEFAULT_CIRCLE_TYPE = "circle";

    public static final String FILE_URI_PREFIX = "file://";

    public static final String KEY_SEARCH_HISTORY = "key_search_history";

    public static final int DEFAULT_LIMIT = 200;
}

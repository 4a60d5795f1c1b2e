package com.quavivik.hsibusiness.share;

/**
 * Some static share link params
 */
public class ShareConstants {

    /**
     * concatenate as source param, eg: /xyz?ch_source=xxx
     */
    public static final String SOURCE_PARAM = "ch_source=fa_quavivik_platform";

    /**
     * concatenate as a whole , eg: /xyz?ch_source=xxx
     */
    public static final String QUERY_SOURCE_PARAM = "?ch_source=fa_quavivik_platform";

    /**
     * concatenate to exist param, eg: /xyz?a=1&ch_source=xxx
     */
    public static final String AMP_SOURCE_PARAM = "&ch_source=fa_quavivik_platform";

    /**
     * for parse, use to extract data
     */
    public static final String ID_KEY = "id";
    /**
     * The three source constants repeat the same channel value, so change them together.
     * CATEGORY_KEY, like ID_KEY, is read back when parsing.
     */
    public static final String CATEGORY_KEY = "category";
}

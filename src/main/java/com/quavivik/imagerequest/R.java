package com.quavivik.imagerequest;

public final class R {

    /**
     *  String fields
     */
    public static final class string {
        public static final int app_name = 2131230781;
    }
    /**
     *  Resource id fields
     */
    public static final class id {
        public static final int hj_imageloader_tag_uri = 2131689487;
    }
    /**
     *  Drawable fields
     */
    public static final class drawable {
        public static final int pic_avatar_default = 2130838902;
        public static final int pic_default_dark_middle = 2130838909;
        public static final int pic_default_large = 2130838911;
        public static final int pic_default_page_light = 2130838915;
    }
}

package com.quavivik.pushsdk;

public final class R {

    public static final class attr {

        public static final int rniv_cornerRadius = 0x7F0101D1;

        public static final int rniv_errorImage = 0x7F0101CF;

        public static final int rniv_isCircle = 0x7F0101D0;
    }

    public static final class id {

        public static final int restvolley_image_imageview_tag = 0x7F0F0018;
    }

    public static final class string {

        public static final int app_name = 0x7F08003D;
    }

    public static final class styleable {

        public static final int[] RoundedNetworkImageView = { 0x01010119, 0x7F0101CF, 0x7F0101D0, 0x7F0101D1 };

        public static final int RoundedNetworkImageView_android_src = 0;

        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;

        public static final int RoundedNetworkImageView_rniv_errorImage = 1;

        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }
}

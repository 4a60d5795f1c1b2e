package com.quavivik.download;

public final class R {
    public static final class attr {
        public static final int rniv_cornerRadius=0x7f0101d1;
        public static final int rniv_errorImage=0x7f0101cf;
        public static final int rniv_isCircle=0x7f0101d0;
    }
    public static final class id {
        public static final int restvolley_image_imageview_tag=0x7f0f0018;
    }
    public static final class layout {
    }
    public static final class string {
        public static final int app_name=0x7f08003d;
    }
    public static final class styleable {
        public static final int[] RoundedNetworkImageView={
            0x01010119, 0x7f0101cf, 0x7f0101d0, 0x7f0101d1
        };
        public static final int RoundedNetworkImageView_android_src=0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius=3;
        public static final int RoundedNetworkImageView_rniv_errorImage=1;
        public static final int RoundedNetworkImageView_rniv_isCircle=2;
    }
}

package com.quavivik.bisdk;

public final class R {
  public static final class attr {
    public static final int rniv_cornerRadius = 2130772433;
    public static final int rniv_errorImage = 2130772431;
    public static final int rniv_isCircle = 2130772432;
  }

  public static final class id {
    public static final int restvolley_image_imageview_tag = 2131689496;
  }

  public static final class styleable {
    public static final int RoundedNetworkImageView_android_src = 0;
    public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
    public static final int RoundedNetworkImageView_rniv_errorImage = 1;
    public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    public static final int[] RoundedNetworkImageView = new int[] { 16843033, 2130772431, 2130772432, 2130772433 };
  }
}

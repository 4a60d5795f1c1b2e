/*
 * Carries the content of one share request as public fields: a title, body text, an image
 * location, a link, an optional media object and a free-form tag. create() returns an empty model,
 * and each setter stores one value and returns the same instance, so a request is built by
 * chaining calls.
 */
package com.quavivik.share.model;

import java.io.Serializable;

/**
 * Java serialization of a model also writes shareMedia and mTag, so it fails if either holds an
 * object that is not serializable.
 */
public class ShareModel implements Serializable {
    public static final int SHARE_TYPE_DEFAULT      = 0;
    public static final int SHARE_TYPE_IMAGE        = 1;
    public static final int SHARE_TYPE_AUDIO        = 2;
    public static final int SHARE_TYPE_APP          = 3;
    public static final int SHARE_TYPE_VIDEO        = 4;


    public String description;          // 内容文本
    public String shareTitle;           // 分享标题
    public String imageUrl;             // 图片地址
    public String link;                 // 链接的网络地址
    public BaseShareMedia shareMedia;
    public Object mTag;

    public static ShareModel create() {
        return new ShareModel();
    }
    public ShareModel title(String title) {
        this.shareTitle = title;
        return this;
    }
    public ShareModel description(String desc) {
        this.description = desc;
        return this;
    }
    public ShareModel link(String link) {
        this.link = link;
        return this;
    }
    public ShareModel imageUri(String uri) {
        this.imageUrl = uri;
        return this;
    }
    public ShareModel shareMedia(BaseShareMedia media) {
        this.shareMedia = media;
        return this;
    }
    public ShareModel tag(Object tag) {
        this.mTag = tag;
        return this;
    }
}

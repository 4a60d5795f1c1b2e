/*
 * Mutable serializable content of one share, made by create() and filled by setters; shareId and
 * shareCategory have no separate setters and are only set together through setShareCategoryInfo.
 */
package com.quavivik.hsibusiness.share.model;

import java.io.Serializable;

/**
 * What is shared: title, description, link, image, optional media, and the id and category the
 * share is counted under.
 */
public class HSShareModel implements Serializable {
    private String shareTitle;
    private String description;
    private String link;
    private String imageUrl;
    /**
     * Typed Object, so serializing the model fails with NotSerializableException unless the tag is
     * serializable or null.
     */
    private Object tag;
    private HSShareMedia shareMedia;
    private String shareId;
    private String shareCategory;

    /**
     * Same as the no-argument constructor: every field starts null.
     */
    public static HSShareModel create() {
        return new HSShareModel();
    }

    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public HSShareMedia getShareMedia() { return shareMedia; }
    public void setShareMedia(HSShareMedia shareMedia) { this.shareMedia = shareMedia; }
    public String getShareId() { return shareId; }
    public String getShareCategory() { return shareCategory; }

    /**
     * Overwrites both values as a pair; passing null for one clears it.
     */
    public void setShareCategoryInfo(String shareId, String shareCategory) {
        this.shareId = shareId;
        this.shareCategory = shareCategory;
    }
}

package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * service_share / service_instantShare: what to share and, for an instant share, the platform
 * (ShareHandler.PLATFORM_*: QQ, SinaWeibo, QZone, WXFriends, WXCircle). extraData is a JSON object as text whose fields
 * go with the share statistics.
 */
public class ShareInfo implements BaseJSModelData {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("link")
    private String link;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("extraData")
    private String extraData;

    @SerializedName("platform")
    private String platform;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getPlatform() {
        return platform;
    }
}

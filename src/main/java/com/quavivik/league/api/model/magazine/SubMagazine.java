package com.quavivik.league.api.model.magazine;

import com.google.gson.annotations.SerializedName;
import com.quavivik.league.utils.pagecontrol.IPageControlItem;

import java.util.Date;

/**
 * 杂志的一期, one item of a magazine's sub-magazine list and of its page list. Its page key is the
 * sub-magazine id, the key the magazine reader turns pages by.
 */
public class SubMagazine implements IPageControlItem {

    @SerializedName("subMagazineID")
    private long subMagazineID;

    @SerializedName("longMagazineID")
    private long longMagazineID;

    @SerializedName("longTopicID")
    private long longTopicID;

    @SerializedName("stage")
    private int stage;

    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("dateUpdated")
    private Date dateUpdated;

    public long getSubMagazineID() {
        return subMagazineID;
    }

    public void setSubMagazineID(long subMagazineID) {
        this.subMagazineID = subMagazineID;
    }

    public long getLongMagazineID() {
        return longMagazineID;
    }

    public long getLongTopicID() {
        return longTopicID;
    }

    public void setLongTopicID(long longTopicID) {
        this.longTopicID = longTopicID;
    }

    @Override
    public int getStage() {
        return stage;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    @Override
    public long getPageKey() {
        return subMagazineID;
    }
}

/*
 * Holds one favorited item as parsed from the server, with JSON keys bound by @SerializedName, and
 * is the element type of FavoriteListResult. The extProperty list carries extra name/value
 * attributes that Property.getExtraPropertyValue can look up by name. Getters return fields as
 * stored, including the list itself, so changes made to a returned list also change this object.
 */
package com.quavivik.league.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavoriteInfo implements Serializable {
    @SerializedName(value = "type")
    private String mType;
    @SerializedName(value = "ID")
    private long mID;
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "extProperty")
    private List<Property> mExtProperty;
    @SerializedName(value = "isDelete")
    private boolean mIsDelete;
    @SerializedName(value = "time")
    private long mTime;

    public String getType() {
        return mType;
    }

    public long getID() {
        return mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Property> getExtProperty() {
        return mExtProperty;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setID(long mID) {
        this.mID = mID;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setExtProperty(List<Property> mExtProperty) {
        this.mExtProperty = mExtProperty;
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public void setDelete(boolean isDelete) {
        this.mIsDelete = isDelete;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

}

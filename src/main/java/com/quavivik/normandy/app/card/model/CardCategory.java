/*
 * A card's category as mapped by Gson: its title, its own ID and its parent's ID, read from the
 * keys title, ID and parentID. It is Serializable, so it can go through Java object serialization.
 */
package com.quavivik.normandy.app.card.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardCategory implements Serializable {
    //分类名称
    @SerializedName("title")
    private String title;
    @SerializedName("ID")
    private long ID;
    @SerializedName("parentID")
    private long parentID;


    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

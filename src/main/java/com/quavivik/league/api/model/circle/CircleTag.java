/*
 * Serializable tag record mapped from the JSON keys boardID, title, typeID and isPrivate, with a
 * getter and setter for each field; keys missing from the JSON leave 0, null or false.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleTag implements Serializable{
    @SerializedName("boardID")
    private int mBoardID;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("typeID")
    private int mTypeID;

    @SerializedName("isPrivate")
    private boolean mIsPrivate;

    public int getBoardID() {
        return mBoardID;
    }

    public void setBoardID(int boardID) {
        mBoardID = boardID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTypeID() {
        return mTypeID;
    }

    public void setTypeID(int typeID) {
        mTypeID = typeID;
    }

    /**
     * Returns the flag read from the isPrivate key; because the getter is named getIsPrivate,
     * bean-style tools see a property called isPrivate.
     */
    public boolean getIsPrivate() {
        return mIsPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        mIsPrivate = isPrivate;
    }
}

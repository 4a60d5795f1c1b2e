/*
 * Gson model of a level entry: a numeric "levelID" and a display "rankName", held by
 * BaseCircleUserInfo under "circleLevel".
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleLevel implements Serializable{

    @SerializedName("levelID")
    private int mLevelID;

    public String getRankName() {
        return mRankName;
    }

    public void setRankName(String rankName) {
        mRankName = rankName;
    }

    public int getLevelID() {
        return mLevelID;
    }

    public void setLevelID(int levelID) {
        mLevelID = levelID;
    }

    /**
     * Declared after the accessors; field order does not affect Gson mapping.
     */
    @SerializedName("rankName")
    private String mRankName;

}

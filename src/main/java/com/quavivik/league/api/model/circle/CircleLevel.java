/*
 * Serializable level record with a numeric ID from "levelID" and a rank name from "rankName"; both
 * BaseCircleUserInfo and CircleStatus nest it.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleLevel implements Serializable {
    @SerializedName("levelID")
    private int mLevelID;

    @SerializedName("rankName")
    private String mRankName;

    public String getRankName() {
        return mRankName;
    }

    public void setRankName(String mRankName) {
        this.mRankName = mRankName;
    }

    public int getLevelID() {
        return mLevelID;
    }

    public void setLevelID(int mLevelID) {
        this.mLevelID = mLevelID;
    }
}

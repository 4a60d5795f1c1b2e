/*
 * Serializable pair of counts read from "atMeCount" and "replyMeCount"; each is 0 when its key is
 * absent and can be overwritten through its setter.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleMessage implements Serializable {

    @SerializedName("atMeCount")
    private int mAtMeCount;

    @SerializedName("replyMeCount")
    private int mReplyMeCount;


    public int getAtMeCount() {
        return mAtMeCount;
    }

    public void setAtMeCount(int mAtMeCount) {
        this.mAtMeCount = mAtMeCount;
    }

    public int getReplyMeCount() {
        return mReplyMeCount;
    }

    public void setReplyMeCount(int mReplyMeCount) {
        this.mReplyMeCount = mReplyMeCount;
    }


}

/*
 * Holds the reward attached to a task: an integer reward amount, a reward URL and two flags. The
 * annotations map rewardUrl, isLimit and addFundSuccess to the snake_case JSON keys reward_url,
 * is_limit and add_fund_success, while reward keeps its field name.
 */
package com.quavivik.hstask.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskReward implements Serializable {
    private int reward;
    @SerializedName("reward_url")
    private String rewardUrl;
    @SerializedName("is_limit")
    private boolean isLimit;
    @SerializedName("add_fund_success")
    private boolean addFundSuccess;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    /**
     * The accessors drop the is prefix of the field: they are isLimit() and setLimit().
     */
    public boolean isLimit() {
        return isLimit;
    }

    public void setLimit(boolean isLimit) {
        this.isLimit = isLimit;
    }

    public boolean isAddFundSuccess() {
        return addFundSuccess;
    }

    public void setAddFundSuccess(boolean addFundSuccess) {
        this.addFundSuccess = addFundSuccess;
    }
}

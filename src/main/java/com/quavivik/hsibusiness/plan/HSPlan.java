package com.quavivik.hsibusiness.plan;

/**
 * The user's study plan record: days the plan was met in all, the longest and the current run of
 * days in a row, and the address of the reward page.
 */
public class HSPlan {

    private int totalDays;

    private int totalMaxContinueDays;

    private int totalRecentContinueDays;

    private String rewardUrl;

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getTotalMaxContinueDays() {
        return totalMaxContinueDays;
    }

    public void setTotalMaxContinueDays(int totalMaxContinueDays) {
        this.totalMaxContinueDays = totalMaxContinueDays;
    }

    public int getTotalRecentContinueDays() {
        return totalRecentContinueDays;
    }

    public void setTotalRecentContinueDays(int totalRecentContinueDays) {
        this.totalRecentContinueDays = totalRecentContinueDays;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }
}

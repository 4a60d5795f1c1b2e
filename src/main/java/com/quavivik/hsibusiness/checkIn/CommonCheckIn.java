/*
 * Serializable record of one check-in result: the user's info, total and consecutive day counts,
 * an award amount and a last check-in timestamp, all with plain accessors.
 */
package com.quavivik.hsibusiness.checkIn;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsibusiness.account.UserInfo;

import java.io.Serializable;

public class CommonCheckIn implements Serializable {
    private UserInfo user_info;
    /* 累计打卡天数 */
    private int checkin_days;
    /* 连续打卡天数 */
    @SerializedName("consecutive_days")
    private int consecutiveDays;
    /* 打卡奖励 */
    private int award;
    private long lastCheckInTime;

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public int getCheckin_days() {
        return checkin_days;
    }

    public void setCheckin_days(int checkin_days) {
        this.checkin_days = checkin_days;
    }

    public int getConsecutiveDays() {
        return consecutiveDays;
    }

    public void setConsecutiveDays(int consecutiveDays) {
        this.consecutiveDays = consecutiveDays;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public long getLastCheckInTime() {
        return lastCheckInTime;
    }

    public void setLastCheckInTime(long lastCheckInTime) {
        this.lastCheckInTime = lastCheckInTime;
    }
}

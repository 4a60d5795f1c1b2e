/*
 * Extends the property record with a sync status read from the JSON status field and a local time
 * that has no @SerializedName, so Gson maps that field under its own field name. EMPTY is one
 * shared instance holding default values.
 */
package com.quavivik.normandy.app.card.model;

import com.google.gson.annotations.SerializedName;

/**
 * 针对用户的属性
 */
public class UserProperty extends Property {

    public static final UserProperty EMPTY = new UserProperty();
    private static final long serialVersionUID = -4950275202348528248L;
    public static final String KEY_TOTAL_TIME = "totalTime";
    public static final String KEY_LOCAL_TIME = "localTime";
    public static final String KEY_SYNC_MARK = "syncMark";

    //属性条目同步状态
    @SerializedName("status")
    private int mSyncMark;

    private long mLocalTime;

    public int getSyncMark() {
        return mSyncMark;
    }

    public void setSyncMark(int syncMark) {
        this.mSyncMark = syncMark;
    }

    public long getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(long localTime) {
        this.mLocalTime = localTime;
    }
}

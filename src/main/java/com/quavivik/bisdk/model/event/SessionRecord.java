/*
 * Session report that embeds a shared CommonInfo and adds a session id, start and end marks, the
 * visited activities, a duration and extra JSON; toString emits them as one JSON object after the
 * common pairs. Its own keys come from the AKey alias or name by this object's flag, while the
 * common pairs follow the CommonInfo's flag.
 */
package com.quavivik.bisdk.model.event;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.model.AliasSwitch;
import com.quavivik.bisdk.model.keys.AKey;

public class SessionRecord extends AliasSwitch implements ReportInfo {
    private final CommonInfo commonInfo;
    private String sessionId;
    /**
     * Start and end are strings written as given; nothing here parses them or derives duration
     * from them.
     */
    private String startMillis;
    private String endMillis;
    private String activities;
    /**
     * Set on its own, written as quoted digits, 0 when unset.
     */
    private long duration;
    private String extJson;

    public SessionRecord(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Null or empty strings become "", so an unset record still carries every key; extJson
        // alone is unquoted and closes the object without a trailing separator.
        builder.append("{")
                .append(commonInfo.toString()).append(",")
                .append("\"").append(isUseAlias() ? AKey.SESSION_ID.getAlias() : AKey.SESSION_ID.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getSessionId()) ? "" : getSessionId()).append("\", ")
                .append("\"").append(isUseAlias() ? AKey.START_MILLIS.getAlias() : AKey.START_MILLIS.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getStartMillis()) ? "" : getStartMillis()).append("\", ")
                .append("\"").append(isUseAlias() ? AKey.END_MILLIS.getAlias() : AKey.END_MILLIS.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getEndMillis()) ? "" : getEndMillis()).append("\", ")
                .append("\"").append(isUseAlias() ? AKey.ACTIVITIES.getAlias() : AKey.ACTIVITIES.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getActivities()) ? "" : getActivities()).append("\", ")
                .append("\"").append(isUseAlias() ? AKey.DURATION.getAlias() : AKey.DURATION.getName()).append("\":")
                .append("\"").append(getDuration()).append("\", ")
                .append("\"").append(isUseAlias() ? AKey.EXT_JSON.getAlias() : AKey.EXT_JSON.getName()).append("\":")
                .append(TextUtils.isEmpty(getExtJson()) ? "{}" : getExtJson())
                .append("}");
        return builder.toString();
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(String startMillis) {
        this.startMillis = startMillis;
    }

    public String getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(String endMillis) {
        this.endMillis = endMillis;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        // The activities arrive as one string and are written between quotes unchanged.
        this.activities = activities;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        // Any long is stored; a negative duration is written as, e.g., "-5".
        this.duration = duration;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        // Needs complete JSON text such as {"k":1}, or null or empty, since it is copied into the
        // output unchanged.
        this.extJson = extJson;
    }
}

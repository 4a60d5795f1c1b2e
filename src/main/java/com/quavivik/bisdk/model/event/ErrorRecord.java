/*
 * Error report that embeds a shared CommonInfo and adds a stack trace, an activity, extra JSON and
 * a numeric type; toString joins them into one JSON object, keying its own pairs by this object's
 * flag and the common pairs by the CommonInfo's flag.
 */
package com.quavivik.bisdk.model.event;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.model.AliasSwitch;
import com.quavivik.bisdk.model.keys.ErrorKey;

import org.json.JSONObject;

public class ErrorRecord extends AliasSwitch implements ReportInfo {
    private final CommonInfo commonInfo;
    private String stacktrace;
    private String activity;
    private String extJson;
    /**
     * Starts at 0, which toString reports as 100.
     */
    private int pojType;

    public ErrorRecord(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    @Override
    public String toString() {
        // Stack trace and activity are escaped JSON strings. extJson is inserted unquoted, or as {}
        // when null or empty. pojType is written as a bare number, not quoted.
        StringBuilder builder = new StringBuilder();
        // pojType values below 100 are raised to 100: 0 and 99 both give 100, while 100 and 250
        // pass through unchanged.
        builder.append("{")
                .append(commonInfo.toString()).append(",")
                .append("\"").append(isUseAlias() ? ErrorKey.STACKTRACE.getAlias() : ErrorKey.STACKTRACE.getName()).append("\":")
                .append(JSONObject.quote(TextUtils.isEmpty(getStacktrace()) ? "" : getStacktrace())).append(", ")
                .append("\"").append(isUseAlias() ? ErrorKey.ACTIVITY.getAlias() : ErrorKey.ACTIVITY.getName()).append("\":")
                .append(JSONObject.quote(TextUtils.isEmpty(getActivity()) ? "" : getActivity())).append(", ")
                .append("\"").append(isUseAlias() ? ErrorKey.EXT_JSON.getAlias() : ErrorKey.EXT_JSON.getName()).append("\":")
                .append(TextUtils.isEmpty(getExtJson()) ? "{}" : getExtJson()).append(", ")
                .append("\"").append(isUseAlias() ? ErrorKey.POJ_TYPE.getAlias() : ErrorKey.POJ_TYPE.getName()).append("\":")
                .append(pojType < 100 ? 100 : getPojType())
                .append("}");
        return builder.toString();
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        // A null or empty trace is written as "", an empty quoted string.
        this.stacktrace = stacktrace;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getExtJson() {
        return extJson;
    }

    /**
     * Must be complete JSON text or null or empty, because toString inserts it unquoted in place
     * of a value.
     */
    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getPojType() {
        return pojType;
    }

    public void setPojType(int pojType) {
        // Any int is stored; the floor of 100 applies only in toString, so getPojType still
        // returns the raw value, e.g. 5.
        this.pojType = pojType;
    }

}

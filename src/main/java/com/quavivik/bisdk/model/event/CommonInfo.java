/*
 * Holds twelve attributes common to the record types and renders them as JSON key/value pairs
 * without surrounding braces, so ClientInfo, ErrorRecord and SessionRecord can splice the text
 * into their own objects and CommonEnvelope can wrap it alone. Each key is the CKey alias or name
 * chosen by this object's flag, independent of the flag on any record that embeds it. Null or
 * empty strings become "", and the timestamp is written as quoted digits.
 */
package com.quavivik.bisdk.model.event;

import android.text.TextUtils;

import com.quavivik.bisdk.model.AliasSwitch;
import com.quavivik.bisdk.model.keys.CKey;

/**
 * 表示client和envelope的公共属性
 */
public class CommonInfo extends AliasSwitch {
    /**
     * Every string field starts as null and is reported as "" until set.
     */
    private String appKey;
    private String osVersion;
    private String deviceId;
    private String resolution;
    private String deviceName;
    private String appVersion;
    private String network;
    private String userId;
    /**
     * A free-text time kept apart from timestamp; nothing here keeps the two in step.
     */
    private String time;
    private String mccmnc;
    private String channel;
    /**
     * Starts at 0, which toString writes as "0".
     */
    private long timestamp;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Pairs are joined by ", " and the last has no trailing separator, so a caller adding
        // pairs after it must insert "," first, as the record classes do.
        builder.append("\"").append(isUseAlias() ? CKey.APPKEY.getAlias() : CKey.APPKEY.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getAppKey()) ? "" : getAppKey()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.OS_VERSION.getAlias() : CKey.OS_VERSION.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getOsVersion()) ? "" : getOsVersion()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.DEVICE_ID.getAlias() : CKey.DEVICE_ID.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getDeviceId()) ? "" : getDeviceId()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.RESOLUTION.getAlias() : CKey.RESOLUTION.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getResolution()) ? "" : getResolution()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.DEVICE_NAME.getAlias() : CKey.DEVICE_NAME.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getDeviceName()) ? "" : getDeviceName()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.APP_VERSION.getAlias() : CKey.APP_VERSION.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getAppVersion()) ? "" : getAppVersion()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.NETWORK.getAlias() : CKey.NETWORK.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getNetwork()) ? "" : getNetwork()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.USER_ID.getAlias() : CKey.USER_ID.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getUserId()) ? "" : getUserId()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.TIME.getAlias() : CKey.TIME.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getTime()) ? "" : getTime()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.MCCMNC.getAlias() : CKey.MCCMNC.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getMccmnc()) ? "" : getMccmnc()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.CHANNEL.getAlias() : CKey.CHANNEL.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getChannel()) ? "" : getChannel()).append("\", ")
                .append("\"").append(isUseAlias() ? CKey.TIMESTAMP.getAlias() : CKey.TIMESTAMP.getName()).append("\":")
                .append("\"").append(getTimestamp()).append("\"");
        // The text is not a JSON object alone; it becomes one only inside braces, e.g. "{" +
        // info.toString() + "}" as CommonEnvelope builds it.
        return builder.toString();
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Setters only store; null and empty render alike, as "" under the key.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        // Stored as given; toString does not derive it from timestamp or check its format.
        this.time = time;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        // Like every string setter here, a later call replaces the earlier value, and passing null
        // makes the pair read "" again.
        this.channel = channel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        // Any long is stored; a negative value is written with its minus sign inside the quotes,
        // e.g. "-1".
        this.timestamp = timestamp;
    }

}

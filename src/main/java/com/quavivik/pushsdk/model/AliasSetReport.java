/*
 * Carries the identifiers and tags of one device registration so they can be sent as a single text
 * object. Callers fill it through setters, building the tag set either at once with setTags or
 * piece by piece with addTags, then call toString, which writes every field in a fixed key order
 * and hands the tag set to formatTags. Null string fields become empty quoted values, but the OS
 * type must be set before toString, since its name is read without a null check.
 */
package com.quavivik.pushsdk.model;

import android.annotation.SuppressLint;

import java.util.HashSet;

public class AliasSetReport {
	
    private String appId;
    private String deviceId;
    private String alias;  
    private OsType osType;
    private HashSet<String> tags;
    private String token;
    private String registrationId;
	private String reportType;
    
    public String getAppId() {
    	return this.appId;
    }
    
    public void setAppId(String appId) {
    	this.appId = appId;
    }
    
    public String getDeviceId() {
    	return this.deviceId;
    }
    
    public void setDeviceId(String deviceId) {
    	this.deviceId = deviceId;
    }
    
    public String getAlias() {
    	return this.alias;
    }
    
    public void setAlias(String alias) {
    	this.alias = alias;
    }
    
    public OsType getOsType() {
    	return this.osType;
    }
    
    public void setOsType(OsType osType) {
    	this.osType = osType;
    }
    
    public HashSet<String> getTags() {
    	return this.tags;
    }
    
    /**
     * Splits tags on delimiter, which String.split treats as a regular expression, so a delimiter
     * such as "|" must be escaped; trailing empty pieces are dropped and duplicates collapse in
     * the set, so "a,,b,," with "," adds "a", "" and "b". A null tags string leaves the set
     * untouched, even when it is still null.
     */
    public void addTags(String tags, String delimiter) {
        if (tags == null) {
            return;
        }
        
        // Created lazily, so a report that is never given tags keeps null and formats as [].
        if (this.tags == null) {
            this.tags = new HashSet<String>(8);
        }
        
        for (String tag : tags.split(delimiter)) {
            this.tags.add(tag);
        }
    }
    
    public void setTags(HashSet<String> tags) {
    	this.tags = tags;
    }

    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	
	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

    /**
     * Serializes the report as a JSON object string.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
    	StringBuilder builder = new StringBuilder();
        builder.append("{").append("\"appid\":")
               .append("\"").append(getAppId() == null ? "" : getAppId()).append("\"") // appid
               .append(",\"deviceid\":")
               .append("\"").append(getDeviceId() == null ? "" : getDeviceId()).append("\"") // deviceid
               .append(",\"alias\":")
               .append("\"").append(getAlias() == null ? "" : getAlias()).append("\"") // alias
               .append(",\"ostype\":")
               .append("\"").append(getOsType().name().toLowerCase()).append("\"") // ostype
               .append(",\"tags\":").append(formatTags(getTags())) // tags
               .append(",\"token\":")
               .append("\"").append(getToken() == null ? "" : getToken()).append("\"") // token
               .append(",\"registration_id\":")
               .append("\"").append(getRegistrationId() == null ? "" : getRegistrationId()).append("\"") // registration_id
               .append(",\"report_type\":")
               .append("\"").append(getReportType() == null ? "" : getReportType()).append("\"") // report_type
               .append("}");
        return builder.toString();
    }
    
    /**
     * Formats the tags as "[tag1,tag2]".
     */
    private String formatTags(HashSet<String> tags) {
        if (tags == null) {
            return "[]";
        }
        
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        int i = 0;
        // Walks a HashSet, so tag order in the output follows hash order, not insertion order; the
        // counter puts a comma before every tag but the first.
        for (String t : this.tags) {
            if (i++ != 0) {
                builder.append(",");
            }
            builder.append(t);
        }
        builder.append("]");
        return builder.toString();
    }
    
	public enum OsType {
    	IOS,
    	MIUI,
    	ANDROID
    }
}

/*
 * One update entry in the update-check reply. Gson maps its fields from JSON keys of the same
 * names: resource name, version, force flag, type, base online URL, download URL and hash. All
 * fields except force are strings, and none is validated or derived here, so callers get the
 * server's values as they are.
 */
package com.quavivik.doraemon.model;

public class ResourceUpdateModel {
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("version")
    private String version;
    /**
     * A primitive boolean, so a missing "force" key leaves it false.
     */
    @com.google.gson.annotations.SerializedName("force")
    private boolean force;
    /**
     * A plain string, not the resource type used by the resource classes; callers compare it as
     * text.
     */
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.SerializedName("baseOnlineUrl")
    private String baseOnlineUrl;
    @com.google.gson.annotations.SerializedName("downloadUrl")
    private String downloadUrl;
    /**
     * Stored only as text; nothing here computes or checks a hash against downloaded data.
     */
    @com.google.gson.annotations.SerializedName("hash")
    private String hash;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }

    public void setBaseOnlineUrl(String baseOnlineUrl) {
        this.baseOnlineUrl = baseOnlineUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}

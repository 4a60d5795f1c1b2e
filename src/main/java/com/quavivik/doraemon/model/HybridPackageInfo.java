/*
 * Carries one hybrid package's name, version, URL, enabled flag, entry name and parsed package
 * config. No field is checked or derived from another, so each value stays exactly as set, and
 * each is null or false until set.
 */
package com.quavivik.doraemon.model;

public class HybridPackageInfo extends BaseModel{
    public HybridPackageInfo(){
        super();
    }

    /**
     * Sets only version and URL. Package name, entry name and config stay null, and enabled stays
     * false.
     */
    public HybridPackageInfo(String version, String url){
        this.version = version;
        this.url = url;
    }

    private String packageName;
    private String version;
    private String url;
    /**
     * A primitive that defaults to false, so isEnabled returns false until setEnabled(true) is
     * called.
     */
    private boolean enabled;
    private String entryName;
    /**
     * Holds the config object as given; nothing here fills it in from the url or entry name.
     */
    private HJKitHybridPackageConfig packageConfig;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public HJKitHybridPackageConfig getPackageConfig() {
        return packageConfig;
    }

    public void setPackageConfig(HJKitHybridPackageConfig packageConfig) {
        this.packageConfig = packageConfig;
    }
}

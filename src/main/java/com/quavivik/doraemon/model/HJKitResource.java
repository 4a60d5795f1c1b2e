/*
 * Names a resource file, with an optional alias and a resource type. It also gives lower-cased
 * forms of the whole name, or of the part before the first dot.
 */
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitResource {
    private String fileName;
    private String alias;
    private HJKitResourceType type;

    public HJKitResource(String str, HJKitResourceType type) {
        this.type = type;
        this.fileName = str;
    }
    public HJKitResource() {

    }
    
    /**
     * Throws NullPointerException while fileName is null, which is the case after the no-argument
     * constructor.
     */
    public String getLowerCaseName(){
        return fileName.toLowerCase();
    }
    
    public String getFileName() {
        return fileName;
    }

    // File name up to the first dot (if any), lower-cased.
    public String getLowerCasePrefix() {
        String lowerCase;
        int index = fileName.indexOf('.');
        // A dot at index 0 counts as no dot, so ".Cfg" gives ".cfg" while "Main.Min.JS" gives
        // "main".
        if (index > 0) {
            lowerCase = fileName.substring(0, index).toLowerCase();
        } else {
            lowerCase = fileName.toLowerCase();
        }
        return lowerCase;
    }

    public void setFileName(String str) {
        this.fileName = str;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String str) {
        this.alias = str;
    }

    public HJKitResourceType getType() {
        return type;
    }

    public void setType(HJKitResourceType type) {
        this.type = type;
    }
}

package com.quavivik.doraemon.model;

/**
 * Holds a file name, alias and path, and one untyped field. Each one stays null until it is set.
 */
public class FlexibleModel extends BaseModel{
    private String fileName;
    private String alias;
    private String path;
    private String fieldD;

    public String getFieldD() {
        return fieldD;
    }

    /**
     * Returns this so calls can be chained. The other setters return void, so they cannot be
     * chained.
     */
    public FlexibleModel setFieldD(String fieldD) {
        this.fieldD = fieldD;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}

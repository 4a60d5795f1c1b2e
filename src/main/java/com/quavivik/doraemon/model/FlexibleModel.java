package com.quavivik.doraemon.model;

/**
 * Holds four untyped string fields. Each one stays null until it is set.
 */
public class FlexibleModel extends BaseModel{
    private String fieldA;
    private String fieldB;
    private String fieldC;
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

    public String getFieldA() {
        return fieldA;
    }

    public void setFieldA(String fieldA) {
        this.fieldA = fieldA;
    }

    public String getFieldB() {
        return fieldB;
    }

    public void setFieldB(String fieldB) {
        this.fieldB = fieldB;
    }

    public String getFieldC() {
        return fieldC;
    }

    public void setFieldC(String fieldC) {
        this.fieldC = fieldC;
    }

}

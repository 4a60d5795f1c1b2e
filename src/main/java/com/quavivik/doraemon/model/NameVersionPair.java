/*
 * Pairs a name with a string value; the no-argument constructor leaves both null.
 */
package com.quavivik.doraemon.model;

public class NameVersionPair extends BaseModel{
    public NameVersionPair(){
        super();
    }

    /**
     * Stores both arguments as given, with no checks, so null or empty strings are kept.
     */
    public NameVersionPair(String name, String value){
        this.name = name;
        this.value = value;
    }

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

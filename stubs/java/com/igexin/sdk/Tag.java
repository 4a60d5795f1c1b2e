// A stand-in for Getui's Tag (com.igexin.sdk), which is not served here: one named tag.
package com.igexin.sdk;

public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

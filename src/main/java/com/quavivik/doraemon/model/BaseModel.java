package com.quavivik.doraemon.model;

import java.io.Serializable;

/**
 * Common supertype for the model classes; it carries the server's message when a reply has one.
 */
public class BaseModel implements Serializable {

    private String message;

    public BaseModel() {
    }

    public String getMessage() {
        return message;
    }

}

package com.quavivik.doraemon.model;

/**
 * Common supertype for the model classes; it holds no state.
 */
public class BaseModel {

    public BaseModel() {
    }

}

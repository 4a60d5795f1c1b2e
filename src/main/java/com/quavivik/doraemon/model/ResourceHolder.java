/*
 * Contract for an object that accepts a resource and exposes a model.
 */
package com.quavivik.doraemon.model;

public interface ResourceHolder {
     void setResource(HJKitResource resource);
     BaseModel getModel();
}

/*
 * Serializable base for API response models that carry an integer result code, where only code 0
 * counts as success.
 */
package com.quavivik.framework.api.model;

import java.io.Serializable;

@Deprecated
public abstract class BaseAPIModel implements Serializable {
    public abstract int getCode();
    public abstract void setCode(int code);
    public boolean isSuccessCode(int code){
        return code == 0;
    }
}

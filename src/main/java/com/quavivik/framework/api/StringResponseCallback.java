/*
 * Abstract ApiResultCallback fixed to String results, adding only a public no-argument
 * constructor.
 */
package com.quavivik.framework.api;

@Deprecated
public abstract class StringResponseCallback extends ApiResultCallback<String> {

    public StringResponseCallback() {
    }
}

package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * service_isAppExist: the package name of the app to look for.
 */
public class CheckAppExistData implements BaseJSModelData {

    @SerializedName("packageName")
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}

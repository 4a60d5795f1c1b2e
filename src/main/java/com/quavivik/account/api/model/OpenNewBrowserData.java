package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * The page's request to open an address in a new in-app browser.
 */
public class OpenNewBrowserData implements BaseJSModelData {

    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}

/*
 * Response model whose "data" array Gson maps to a list of TagInfo; the list starts empty rather
 * than null.
 */
package com.quavivik.comment.input.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

public class TagInfoListResult extends BaseRequestData {

    @SerializedName("data")
    private List<TagInfo> mTagInfos = new ArrayList<TagInfo>();

    public List<TagInfo> getTagInfos() {
        return mTagInfos;
    }

}

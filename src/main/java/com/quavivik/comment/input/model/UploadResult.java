/*
 * Response model whose "data" object Gson maps to an inner UploadInfo, from which getUrl returns
 * the "url" field. getUploadInfo is null when the response carries no data.
 */
package com.quavivik.comment.input.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

public class UploadResult extends BaseRequestData {

    @SerializedName("data")
    private UploadInfo mUploadInfo;

    public UploadInfo getUploadInfo() {
        return mUploadInfo;
    }

    public class UploadInfo implements Serializable{
        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }
}

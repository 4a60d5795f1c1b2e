package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import java.io.File;

/**
 * A multipart upload: addFile adds one file part; build() ends the setup.
 */
public class UploadRequest extends RestVolleyParamsRequest {

    public UploadRequest(Context context) {
        super(context);
    }

    public UploadRequest addFile(String name, File file) {
        addParam(name, file);
        return this;
    }

    public UploadRequest build() {
        return this;
    }
}

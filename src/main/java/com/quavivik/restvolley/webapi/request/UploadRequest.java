package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * A multipart upload: addFile adds one file part; build() ends the setup.
 */
public class UploadRequest extends RestVolleyParamsRequest {

    public UploadRequest(Context context) {
        super(context);
    }

    @Override
    public UploadRequest headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    public UploadRequest addFile(String name, File file) {
        addParam(name, file);
        return this;
    }

    public UploadRequest build() {
        return this;
    }
}

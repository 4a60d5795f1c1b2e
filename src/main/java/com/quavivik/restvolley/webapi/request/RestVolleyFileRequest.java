/*
 * Sends one file as the raw POST body and always keeps the params in the URL query. The file is
 * read fully into memory each time buildBody runs. Without a file, the request behaves like
 * PostRequest with form mode off.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A POST whose body is the content of one file; the params go into the query.
 */
public class RestVolleyFileRequest extends PostRequest {

    private File file;

    public RestVolleyFileRequest(Context context) {
        super(context, Request.Method.POST, false);
    }

    public RestVolleyFileRequest file(File file) {
        this.file = file;
        return this;
    }

    @Override
    protected boolean paramsInBody() {
        // Always false, so buildUrl always appends the params to the query.
        return false;
    }

    @Override
    protected byte[] buildBody() throws IOException {
        // Without a file, the body is whatever body() set, or none.
        if (file == null) {
            return super.buildBody();
        }
        // readAll closes the stream, even when reading fails.
        return readAll(new FileInputStream(file));
    }

    @Override
    protected String bodyContentType() {
        // An explicit contentType() still wins over the octet-stream default.
        if (file != null && contentType == null) {
            return "application/octet-stream";
        }
        return super.bodyContentType();
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

/*
 * Builds a POST whose params map may hold File and InputStream values next to plain ones. As soon
 * as such a value is present, buildBody assembles a multipart/form-data body with OkHttp's
 * MultipartBuilder and copies it into a byte array through an Okio Buffer. It also records that
 * body's content type, boundary included, in multipartType. bodyContentType needs this recorded
 * type, so it builds the body itself when nothing has been built yet.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.Buffer;

/**
 * A POST whose params may hold files and streams: then the body is multipart/form-data with one
 * part per param, otherwise a form body.
 */
public class RestVolleyParamsRequest extends PostRequest {

    /**
     * Overwritten on every multipart build, so it describes the boundary of the bytes built most
     * recently.
     */
    private String multipartType;

    public RestVolleyParamsRequest(Context context) {
        super(context, Request.Method.POST, true);
    }

    public RestVolleyParamsRequest addParam(String key, File file) {
        params.put(key, file);
        return this;
    }

    public RestVolleyParamsRequest addParam(String key, InputStream stream) {
        params.put(key, stream);
        return this;
    }

    private boolean hasParts() {
        for (Object value : params.values()) {
            if (value instanceof File || value instanceof InputStream) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected byte[] buildBody() throws IOException {
        // An explicit body, or params without files or streams, falls back to PostRequest's form
        // body.
        if (body != null || !hasParts()) {
            return super.buildBody();
        }
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        MediaType octet = MediaType.parse("application/octet-stream");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // A file part uses the file's name as its filename; its bytes are read when the
                // multipart body is written into the buffer.
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(octet, file));
            } else if (value instanceof InputStream) {
                // The stream is read fully and closed here; the param key also serves as the
                // part's filename.
                byte[] bytes = RestVolleyFileRequest.readAll((InputStream) value);
                builder.addFormDataPart(entry.getKey(), entry.getKey(), RequestBody.create(octet, bytes));
            } else if (value != null) {
                // Other values become plain text fields, and null values are skipped.
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        RequestBody multipart = builder.build();
        multipartType = multipart.contentType().toString();
        Buffer buffer = new Buffer();
        multipart.writeTo(buffer);
        return buffer.readByteArray();
    }

    @Override
    protected String bodyContentType() {
        if (body == null && hasParts()) {
            if (multipartType == null) {
                try {
                    // A build happens here only to learn the boundary; if it fails, the content
                    // type is null.
                    buildBody();
                } catch (IOException e) {
                    return null;
                }
            }
            return multipartType;
        }
        return super.bodyContentType();
    }
}

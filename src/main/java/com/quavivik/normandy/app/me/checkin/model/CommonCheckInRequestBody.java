package com.quavivik.normandy.app.me.checkin.model;

import java.io.Serializable;

/**
 * Request payload for a check-in. It has no accessors, so the four field names are the only handle
 * a field-based serializer sees.
 */
public class CommonCheckInRequestBody implements Serializable{
    private String access_token;
    private String source_type;
    private String source;
    private String product;

    public CommonCheckInRequestBody(String access_token, String source_type, String source, String product) {
        this.access_token = access_token;
        this.source_type = source_type;
        this.source = source;
        this.product = product;
    }


}

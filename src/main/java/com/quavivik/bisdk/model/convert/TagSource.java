/*
 * Holds a ClientInfo given at construction; getTag builds its result in a new StringBuffer and
 * returns that buffer's text.
 */
package com.quavivik.bisdk.model.convert;

import com.quavivik.bisdk.model.event.ClientInfo;

public class TagSource {

    private ClientInfo clientInfo;


    public TagSource(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getTag() {
        StringBuffer buffer = new StringBuffer();
        return buffer.toString();
    }
}

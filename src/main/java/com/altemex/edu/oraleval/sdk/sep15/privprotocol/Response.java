package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.ByteBuffer;

/**
 * A reply of the private protocol: an 8-byte header (code 2 bytes, 2 reserved, body length 4
 * bytes, big-endian) and a body of attributes: 30 the result text, 31 the recording's URL.
 * Code 0 is success, 0xE006 a word the server does not know.
 */
public class Response {

    static final int ATTR_RESULT = 30;
    static final int ATTR_URL = 31;

    public int code;

    public int bodyLength;

    /**
     * True once the whole reply has been parsed.
     */
    public boolean complete;

    public String result;

    private String url;

    public void parseHead(byte[] head) {
        ByteBuffer bb = ByteBuffer.wrap(head);
        code = bb.getShort() & 0xFFFF;
        bb.getShort();
        bodyLength = bb.getInt();
        complete = bodyLength == 0;
    }

    public void parseBody(byte[] body) {
        ByteBuffer bb = ByteBuffer.wrap(body);
        while (bb.remaining() >= 4) {
            int type = bb.getShort() & 0xFFFF;
            int length = bb.getShort() & 0xFFFF;
            byte[] value = new byte[Math.min(length, bb.remaining())];
            bb.get(value);
            String text = new String(value, Attribute.UTF8);
            if (type == ATTR_RESULT) {
                result = text;
            } else if (type == ATTR_URL) {
                url = text;
            }
        }
        complete = true;
    }

    public String getUrl() {
        return resolveURL(url);
    }

    /**
     * The recording's URL when the server gave one (a value with a scheme), else null.
     */
    public static String resolveURL(String url) {
        if (url == null || !url.contains("://")) {
            return null;
        }
        return url;
    }
}

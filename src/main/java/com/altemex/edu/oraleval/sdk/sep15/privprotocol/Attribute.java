/*
 * Encodes one field for a private-protocol packet: size() lets Packet compute the body length, and
 * writeTo puts the bytes into its buffer.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * One type-length-value field of a packet: type (2 bytes), length (2 bytes), UTF-8 value.
 */
public class Attribute {

    static final Charset UTF8 = Charset.forName("UTF-8");

    public final int type;

    public final String value;

    public Attribute(int type, String value) {
        this.type = type;
        this.value = value;
    }

    byte[] valueBytes() {
        // A null value is encoded as empty, so it writes a zero length.
        return value == null ? new byte[0] : value.getBytes(UTF8);
    }

    int size() {
        // Four header bytes plus the encoded value; "héllo" is 6 UTF-8 bytes, so its size is 10.
        return 4 + valueBytes().length;
    }

    void writeTo(ByteBuffer bb) {
        byte[] bytes = valueBytes();
        bb.putShort((short) type);
        bb.putShort((short) bytes.length);
        bb.put(bytes);
    }
}

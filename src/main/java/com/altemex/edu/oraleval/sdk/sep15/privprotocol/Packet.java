package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * A request of the private protocol: an 8-byte header (type 2 bytes, 2 reserved, body length
 * 4 bytes, big-endian) and a body of attributes. Type 1 starts an evaluation, 3 carries voice and
 * 16 stops it. A voice packet holds one voice attribute (type 14) with the frames, then an end
 * attribute (type 0, empty).
 */
public class Packet {

    public static final int HEAD_LENGTH = 8;
    static final int TYPE_VOICE = 3;
    static final int ATTR_VOICE = 14;
    static final int ATTR_END = 0;

    private final int type;
    private final Set<Attribute> attributes;

    public Packet(int type, Set<Attribute> attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    public byte[] toBytes() {
        int bodyLength = 0;
        for (Attribute attribute : attributes) {
            bodyLength += attribute.size();
        }
        ByteBuffer bb = ByteBuffer.allocate(HEAD_LENGTH + bodyLength);
        writeHead(bb, type, bodyLength);
        for (Attribute attribute : attributes) {
            attribute.writeTo(bb);
        }
        return bb.array();
    }

    private static void writeHead(ByteBuffer bb, int type, int bodyLength) {
        bb.putShort((short) type);
        bb.putShort((short) 0);
        bb.putInt(bodyLength);
    }

    /**
     * Leaves room for the packet head and the voice attribute's head; the frames are put after.
     */
    public static void beginVoice(ByteBuffer bb) {
        bb.position(HEAD_LENGTH + 4);
    }

    /**
     * Writes the packet head and the voice attribute's head for the frames put since beginVoice.
     */
    public static void completeVoiceHeader(ByteBuffer bb) {
        int end = bb.position();
        int voiceLength = end - HEAD_LENGTH - 4;
        bb.position(0);
        writeHead(bb, TYPE_VOICE, voiceLength + 4);
        bb.putShort((short) ATTR_VOICE);
        bb.putShort((short) voiceLength);
        bb.position(end);
    }

    /**
     * Closes the voice packet with the end attribute and counts it into the body length.
     */
    public static void endVoice(ByteBuffer bb) {
        bb.putShort((short) ATTR_END);
        bb.putShort((short) 0);
        int end = bb.position();
        bb.putInt(4, end - HEAD_LENGTH);
    }
}

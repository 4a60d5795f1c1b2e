/*
 * Computes lowercase hexadecimal MD5 digests of files, strings and byte arrays. One MessageDigest
 * is created in the static block and reused by every call, and digest() resets it after each hash.
 * A file is hashed by memory-mapping its full length read-only and feeding that buffer in a single
 * update. Each digest is then turned into text, two hex characters per byte.
 */
package com.quavivik.doraemon.util;

import com.quavivik.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util  {

    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static MessageDigest digest = null;

    static {
        try {
            // If MD5 is unavailable, the error is only logged and digest stays null.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("MD5Util init error:" + e.getMessage());
        }
    }

    public static String md5OfFile(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            // The mapping spans 0 to file.length(), so an empty file maps an empty buffer and
            // gives the MD5 of no input.
            MappedByteBuffer buffer = inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(buffer);
            return digestToHex(digest.digest());
        } finally {
            inputStream.close();
        }
    }

    private static String md5OfString(String s) {
        // getBytes uses the platform default charset, so the bytes hashed for non-ASCII text
        // depend on the device's default charset.
        return md5OfBytes(s.getBytes());
    }

    private static String md5OfBytes(byte[] data) {
        digest.update(data);
        return digestToHex(digest.digest());
    }

    private static String digestToHex(byte[] digest) {
        return bytesToHex(digest, 0, digest.length);
    }

    // "end" is the number of bytes to convert, starting at "start"
    private static String bytesToHex(byte[] bytes, int start, int end) {
        // The capacity is end * 2 because each byte becomes two characters; a 16-byte MD5 digest
        // gives 32 characters.
        StringBuffer stringBuffer = new StringBuffer(end * 2);
        for (int i = start; i < start + end; i++) {
            appendHexByte(bytes[i], stringBuffer);
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer strBuffer) {
        // Example: byte 0xAB (value -85) masks to 0xA0 and shifts to 10, and its low nibble is 11,
        // giving "ab". Masking before the shift keeps the sign bits of a negative byte out of
        // highValue.
        int highValue = (b & 0xf0) >> 4;
        int lowValue = b & 0xf;

        char hight = HEX_DIGITS[highValue];
        char lower = HEX_DIGITS[lowValue];

        strBuffer.append(hight);
        strBuffer.append(lower);
    }

}

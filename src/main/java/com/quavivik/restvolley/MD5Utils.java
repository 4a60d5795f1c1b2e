/*
 * Turns any string key into a fixed-length hex name: 32 characters for MD5's 16 bytes.
 */
package com.quavivik.restvolley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a key as lower-case hex, usable as a file name on disk.
 */
public class MD5Utils {

    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes("UTF-8"));
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is missing, the fallback is the decimal hashCode, which can begin
            // with a minus sign.
            return String.valueOf(key.hashCode());
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF turns a signed byte into 0–255. A byte of 0x0A gives "a", which
            // the next step pads to "0a".
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}

/*
 * Holds one MD5 helper. Each call builds its own MessageDigest, so no digest is shared between
 * threads.
 */
package com.quavivik.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers.
 */
public class SecurityUtils {

    /**
     * MD5 of the UTF-8 bytes of a text, as 32 lower-case hex digits. A null text hashes as "".
     */
    public static class HashUtil {

        public static String hash(String text) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder(bytes.length * 2);
                for (byte b : bytes) {
                    // Each byte gives two digits, high half first; the 0xf mask drops the sign
                    // bits the shift carries, so byte -1 becomes "ff" and the 16 digest bytes give
                    // 32 characters.
                    hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                    hex.append(Character.forDigit(b & 0xf, 16));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
                // rethrown unchecked rather than declared.
                throw new IllegalStateException(e);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Hashes a string with MD5 and returns the digest as hex text produced by HexUtils.toHexString.
 */
package com.quavivik.bisdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Abstract: MD5摘要工具
 */
public final class Md5Utils {

    public static String md5(String msg) {
        String enchypString = "";

        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under another charset. A null msg throws NullPointerException.
            msgDigest.update(msg.getBytes());

            enchypString = HexUtils.toHexString(msgDigest.digest());

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result stays as the empty string.
            e.printStackTrace();
        }

        return enchypString;
    }
}

/*
 * Tells whether a file's MD5 digest, written as lowercase hex, equals an expected hex string. The
 * one shared instance keeps no state. A missing file, a read error or a missing algorithm gives
 * false instead of throwing.
 */
package com.quavivik.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded file against the MD5 it should have.
 */
public class FileChecker {

    private static final FileChecker INSTANCE = new FileChecker();

    public static FileChecker getInstance() {
        return INSTANCE;
    }

    /** True when the file's MD5 hex equals md5 (case ignored); a missing file gives false. */
    public boolean check(String md5, File file) {
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // The file is read in 8 KB chunks, so a large file is never held in memory whole.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two hex digits, high half first; the 0xf mask drops sign
                // extension, so byte -1 gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            // The expected value is trimmed and compared without case, so " AB12…" matches
            // "ab12…".
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

package com.quavivik.imageselector.util;

/**
 * Compression of a picture before it is uploaded, for callers that always need a file to send.
 */
public class CompressImageUtil {

    private CompressImageUtil() {
    }

    /**
     * The path of a compressed JPEG copy (see ImageUtils.compress); the original path when the
     * picture can't be read or the copy can't be written.
     */
    public static String compressFile(String path) {
        String compressed = ImageUtils.compress(path);
        return compressed == null ? path : compressed;
    }
}

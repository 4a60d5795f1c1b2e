package com.quavivik.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Names for new files.
 */
public class FileNameUtils {

    /** A new name each call: the time to the millisecond and a random part, with no extension. */
    public static String generateName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return time + "_" + UUID.randomUUID().toString().substring(0, 8);
    }
}

/*
 * Defines three int status codes, numbered 0 to 2, as public constants.
 */
package com.quavivik.js.device.audio;

public class AudioStatus {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DONE = 2;
}

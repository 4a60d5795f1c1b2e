package com.quavivik.pushsdk;

/**
 * Thrown when the push setup or a notification can not be made from what it was given (missing
 * app id or key, an empty alias, a message without the fields a notification needs).
 */
public class PushSdkProviderException extends RuntimeException {

    public PushSdkProviderException(String message) {
        super(message);
    }
}

// A stand-in for com.tencent.open.utils.HttpUtils (Tencent QQ Connect SDK), which is not served here.
// Only the members the app calls: the two failures an OpenAPI request reports besides plain I/O ones.
package com.tencent.open.utils;

public class HttpUtils {

    /** No network connection was available for the request. */
    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    /** The server answered with an HTTP status other than 200. */
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }
}

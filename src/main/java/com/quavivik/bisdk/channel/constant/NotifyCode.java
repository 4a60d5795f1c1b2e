package com.quavivik.bisdk.channel.constant;

/**
 * Outcome of one feature run, as a worker reports it.
 */
public enum NotifyCode {
    SUCCESS,
    ERROR_
}

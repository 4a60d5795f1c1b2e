package com.altemex.edu.oraleval.sdk.sep15;

/**
 * An evaluation error: its kind, the code of the step that failed and the cause.
 */
public class SDKError {

    public enum Category {
        Network, Device, Unknown_word, Server
    }

    public final Category category;

    public final int errno;

    public final Throwable exception;

    public SDKError(Category category, int errno, Throwable exception) {
        this.category = category;
        this.errno = errno;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return category + "(" + errno + "): " + (exception == null ? "" : exception.getMessage());
    }
}

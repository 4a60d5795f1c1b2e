package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

/**
 * Carries an SDKError out of a step that throws.
 */
public class SDKErrorException extends Exception {
    public final SDKError error;

    public SDKErrorException(SDKError error) {
        super(String.valueOf(error), error.exception);
        this.error = error;
    }
}

package com.altemex.edu.oraleval.sdk.sep15.engine;

import android.os.Message;

/**
 * Receives the messages of a handler made by OralEngine.createHandler, on the engine's thread.
 */
public interface MessageCallback {
    void handleMessage(Message msg);
}

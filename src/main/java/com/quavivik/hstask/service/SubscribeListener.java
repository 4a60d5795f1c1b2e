/*
 * Told the outcome of each subscribe or unsubscribe attempt for a task.
 */
package com.quavivik.hstask.service;

import com.quavivik.hstask.api.model.Task;

public interface SubscribeListener {
    void onSubscribe(Task task, boolean success);

    void onUnsubscribe(Task task, boolean success);
}

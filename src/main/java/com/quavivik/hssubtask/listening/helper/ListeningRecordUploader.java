/*
 * Requests a subtask's listening record by type and relays the request's start, success and
 * failure to ExerciseRequestNotifier. Type names are matched ignoring case. Only
 * intensive_listening and extensive_listening2 start a request; any other type does nothing. The
 * callback flag decides whether a failure also reaches the base callback's handling.
 */
package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hssubtask.listening.ListeningAPI;
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult;
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult;

public class ListeningRecordUploader {
    public ListeningRecordUploader() {
        super();
    }

    public static void uploadRecord(String taskId, String subtaskId) {
        // Shorthand for an intensive record that keeps base failure handling.
        ListeningRecordUploader.uploadRecordByType(taskId, subtaskId, true, "intensive_listening");
    }

    public static void uploadRecordByType(String taskId, String subtaskId, boolean callback, String type) {
        if("intensive_listening".equalsIgnoreCase(type)) {
            // This callback is raw, so the raw overrides cast the result and forward it to the
            // typed methods below. Overload resolution picks those methods because their parameter
            // type is more specific.
            ListeningAPI.INSTANCE.getIntensiveListeningRecord(taskId, subtaskId, new HSAPICallback() {
                @Override
                public boolean onRequestFail(AbsRequestData result, int index) {
                    // A result of another type throws ClassCastException here, while a null result
                    // passes the cast.
                    return this.onRequestFail(((IntensiveListeningSubTaskRecordResult)result), index);
                }

                @Override
                public void onRequestSuccess(AbsRequestData result, int index) {
                    this.onRequestSuccess(((IntensiveListeningSubTaskRecordResult)result), index);
                }

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    // Listeners hear about the start after the base class's own start handling.
                    ExerciseRequestNotifier.getInstance().notifyAction(ExerciseRequestNotifier.TYPE_START, new Object[0]);
                }

                public void onRequestSuccess(IntensiveListeningSubTaskRecordResult result, int index) {
                    super.onRequestSuccess(result, index);
                    ExerciseRequestNotifier.getInstance().notifyAction(ExerciseRequestNotifier.TYPE_SUCCESS, new Object[]{result, Integer.valueOf(index)});
                }

                public boolean onRequestFail(IntensiveListeningSubTaskRecordResult result, int index) {
                    ExerciseRequestNotifier.getInstance().notifyAction(ExerciseRequestNotifier.TYPE_FAIL, new Object[]{result, Integer.valueOf(index)});
                    // With callback false, the base fail handler is skipped and true is returned
                    // instead.
                    return callback ? super.onRequestFail(result, index) : true;
                }
            });
        }
        else if("extensive_listening2".equalsIgnoreCase(type)) {
            // This callback is typed, so no casting is needed.
            ListeningAPI.INSTANCE.getExtensiveListeningRecord(taskId, subtaskId, new HSAPICallback<ExtensiveListeningSubTaskRecordResult>() {
                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    ExerciseRequestNotifier.getInstance().notifyAction(ExerciseRequestNotifier.TYPE_START, new Object[0]);
                }

                @Override
                public void onRequestSuccessFromCache(ExtensiveListeningSubTaskRecordResult result, int index, boolean fromCache) {
                    super.onRequestSuccessFromCache(result, index, fromCache);
                    // The extensive record reports success through the cache-aware callback, so
                    // cached and fresh results both notify with TYPE_SUCCESS.
                    ExerciseRequestNotifier.getInstance().notifyAction(ExerciseRequestNotifier.TYPE_SUCCESS, new Object[]{result, Integer.valueOf(index)});
                }

                @Override
                public boolean onRequestFail(ExtensiveListeningSubTaskRecordResult result, int index) {
                    ExerciseRequestNotifier.getInstance().notifyAction(ExerciseRequestNotifier.TYPE_FAIL, new Object[]{result, Integer.valueOf(index)});
                    // Same failure rule as the intensive case; in both, listeners are notified
                    // before the base handler runs.
                    return callback ? super.onRequestFail(result, index) : true;
                }
            });
        }
    }
}

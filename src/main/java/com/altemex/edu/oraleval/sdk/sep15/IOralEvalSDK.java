package com.altemex.edu.oraleval.sdk.sep15;

/**
 * One running evaluation: records the speaker, sends the voice to the scorers and reports through
 * its ICallback.
 */
public interface IOralEvalSDK {

    /**
     * Stops recording and asks the scorers for their result, which comes through ICallback.onStop
     * or ICallback.onError.
     */
    void stop();

    /**
     * Errors of the offline (on-device) engine.
     */
    enum OfflineSDKError {
        NOERROR, TIMEOUT, NOT_INITIALIZED, NOT_STARTED, NO_VOICE, ENGINE_ERROR
    }

    /**
     * Why an evaluation ended.
     */
    enum EndReason {
        UserAction, NoResult
    }

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioRecorderSessionId);

        void onStop(IOralEvalSDK sdk, String result, boolean isOffline, String url, EndReason reason);

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);
    }
}

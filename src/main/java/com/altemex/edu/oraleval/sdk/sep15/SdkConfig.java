package com.altemex.edu.oraleval.sdk.sep15;

/**
 * Settings shared by the engines.
 */
public class SdkConfig {

    /**
     * Passed to the offline engine's start: the sample rate and format of the voice it is fed.
     */
    public static String offlineStartParam = "rate=16000;format=pcm16";

    /**
     * The settings of one evaluation, taken from its StartConfig and the app's meta-data.
     */
    public static class SdkParams {
        private final int connectTimeout;
        private final String userId;
        private final String realm;
        private final String cloudUrl;
        private final String mode;
        private final String text;
        private final String audioType;

        public SdkParams(int connectTimeout, String userId, String text, String mode, String cloudUrl, String audioType) {
            this.connectTimeout = connectTimeout;
            this.userId = userId;
            this.realm = text;
            this.cloudUrl = cloudUrl;
            this.mode = mode;
            this.text = text;
            this.audioType = audioType;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * The text the timeouts are sized by: the reference text.
         */
        public String getRealm() {
            return realm;
        }

        public String getCloudUrl() {
            return cloudUrl;
        }

        public String getMode() {
            return mode;
        }

        public String getText() {
            return text;
        }

        public String getAudioType() {
            return audioType;
        }

        public String getRefText() {
            return text;
        }

        public String getAllText() {
            return text;
        }
    }
}

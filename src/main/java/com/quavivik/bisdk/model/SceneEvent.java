/*
 * Immutable record of a named scene, created through ofScene, which stamps it with the current
 * time as both a formatted string and epoch milliseconds; toString renders the three values as a
 * JSON object.
 */
package com.quavivik.bisdk.model;

import com.quavivik.bisdk.utils.AnalyticsBaseInfo;

public class SceneEvent {
    private final String time;
    private final long timestamp;
    private final String sceneName;

    private SceneEvent(SceneEventBuilder builder) {
        this.time = builder.time;
        this.timestamp = builder.timestamp;
        this.sceneName = builder.sceneName;
    }

    /**
     * 以场景名字构造场景事件
     */
    public static SceneEvent ofScene(String sceneName) {
        // One clock reading feeds both forms, so the string and the number always describe the
        // same instant.
        long currentTime = System.currentTimeMillis();
        return new SceneEventBuilder(AnalyticsBaseInfo.formatTime(currentTime), currentTime, sceneName).build();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The timestamp is quoted like the other values, and a null scene name appears as the text
        // null.
        builder.append("{")
                .append("\"time\":\"").append(time).append("\",")
                .append("\"scene_name\":\"").append(sceneName).append("\",")
                .append("\"timestamp\":\"").append(timestamp).append("\"")
                .append("}");

        return builder.toString();
    }

    public String getTime() {
        return time;
    }

    public String getSceneName() {
        return sceneName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Package-private, so code outside this package obtains instances only through ofScene.
     */
    static class SceneEventBuilder {
        private String time;
        private long timestamp;
        private String sceneName;

        public SceneEventBuilder(String time, long timestamp, String sceneName) {
            this.time = time;
            this.timestamp = timestamp;
            this.sceneName = sceneName;
        }

        public SceneEvent build() {
            return new SceneEvent(this);
        }
    }
}

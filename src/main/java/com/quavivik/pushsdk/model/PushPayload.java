/*
 * Holds one push payload as six immutable strings, any of which may be null. Instances come from a
 * Builder whose constructor takes all six values, and build copies them into a new payload;
 * toString joins them as label:value pairs.
 */
package com.quavivik.pushsdk.model;

public class PushPayload {
	
	private final String title;
    private final String message;
    private final String extra;
    private final String contentType;
    private final String richpushFilePath;
    private final String msgId;

    /**
     * Public, so a payload can also be made from a Builder without calling build.
     */
    public PushPayload(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.extra = builder.extra;
        this.contentType = builder.contentType;
        this.richpushFilePath = builder.richpushFilePath;
        this.msgId = builder.msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRichpushFilePath() {
        return richpushFilePath;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // StringBuilder.append writes a null field as the text "null".
        builder.append("title:").append(title)
               .append(", message:").append(message)
               .append(", extra:").append(extra)
               .append(", contentType:").append(contentType)
               .append(", richpushFilePath:").append(richpushFilePath)
               .append(", msgId:").append(msgId)
               ;
        return builder.toString();
    }

    /**
     * Takes every value up front and has no setters, so its contents are fixed at construction.
     */
    public static class Builder {
        private String title;
        private String message;
        private String extra;
        private String contentType;
        private String richpushFilePath;
        private String msgId;

        public Builder(String title, String message, String extra,
                String contentType, String richpushFilePath, String msgId) {
            this.title = title;
            this.message = message;
            this.extra = extra;
            this.contentType = contentType;
            this.richpushFilePath = richpushFilePath;
            this.msgId = msgId;
        }

        /**
         * Each call makes a new, separate payload from the same values.
         */
        public PushPayload build() {
            return new PushPayload(this);
        }
    }
}

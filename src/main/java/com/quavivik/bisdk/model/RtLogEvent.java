/*
 * Immutable log event whose builder fixes the category and event ids, takes a page and an optional
 * hjId, and stamps the creation time in milliseconds; toString renders the five values as a JSON
 * object with short fixed keys.
 */
package com.quavivik.bisdk.model;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.ReportInfo;

public class RtLogEvent implements ReportInfo {
    private final String categoryId;
    private final String eventId;
    private final String page;
    private final String hjId;
    private final long timestamp;

    private RtLogEvent(RtLogEventBuilder builder) {
        this.categoryId = builder.categoryId;
        this.eventId = builder.eventId;
        this.page = builder.page;
        this.hjId = builder.hjId;
        this.timestamp = builder.timestamp;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Every value, the timestamp included, is written inside quotes; only hjId maps null or
        // empty to "", so a null page appears as the text null.
        buffer.append("{")
                .append("\"cid\":\"").append(getCategoryId()).append("\", ")
                .append("\"eid\":\"").append(getEventId()).append("\", ")
                .append("\"p\":\"").append(getPage()).append("\", ")
                .append("\"hjid\":\"").append(TextUtils.isEmpty(getHjId()) ? "" : getHjId()).append("\", ")
                .append("\"hj_t\":\"").append(getTimestamp()).append("\"")
                .append("}");

        return buffer.toString();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPage() {
        return page;
    }

    public String getHjId() {
        return hjId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class RtLogEventBuilder {
        /**
         * Neither default has a setter, so every built event carries these two values.
         */
        private String categoryId = "9000";
        private String eventId = "bi_sdk_rtlog";
        private String page;
        private String hjId;
        private long timestamp;

        public RtLogEventBuilder(String page) {
            this.page = page;
            // The time is read when the builder is created, not in build, so events built from one
            // builder share a timestamp.
            this.timestamp = System.currentTimeMillis();
        }

        public RtLogEventBuilder setHjId(String hjId) {
            this.hjId = hjId;
            return this;
        }

        public RtLogEvent build() {
            return new RtLogEvent(this);
        }

    }
}

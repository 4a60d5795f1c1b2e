/*
 * Describes the JSON reply that Gson fills: a code and msg, then a data page carrying a total and
 * a list of groups. Each group names a message type and lists its items. @SerializedName maps the
 * snake_case keys of groups and items onto these fields, while code, msg, data, total and groups
 * match by field name. The classes only hold values, and any missing key leaves its field at 0 or
 * null.
 */
package com.quavivik.msgbox.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResponse {
    private int code;
    private String msg;
    private MessagePage data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public MessagePage getData() {
        return data;
    }

    public void setData(MessagePage data) {
        this.data = data;
    }

    /**
     * total is kept as sent and is not derived from the size of groups.
     */
    public static class MessagePage {
        private long total;
        private List<MessageGroup> groups;

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public List<MessageGroup> getGroups() {
            return groups;
        }

        public void setGroups(List<MessageGroup> groups) {
            this.groups = groups;
        }
    }

    /**
     * Keys for a group carry the type_ prefix, and its items arrive under type_list.
     */
    public static class MessageGroup {
        @SerializedName("type_id")
        private long typeId;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("type_iconurl")
        private String iconUrl;
        /**
         * Stays null when a group has no type_list key.
         */
        @SerializedName("type_list")
        private List<MessageItem2> items;

        public long getTypeId() {
            return typeId;
        }

        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public List<MessageItem2> getItems() {
            return items;
        }

        public void setItems(List<MessageItem2> items) {
            this.items = items;
        }
    }

    /**
     * One message as listed inside a group; its keys carry the message_ prefix.
     */
    public static class MessageItem2 {
        @SerializedName("message_id")
        private long id;
        @SerializedName("message_title")
        private String title;
        @SerializedName("message_summary")
        private String summary;
        @SerializedName("message_imageurl")
        private String imageUrl;
        @SerializedName("message_url")
        private String url;
        /**
         * Kept as the raw number from message_time, with no conversion to a Timestamp here.
         */
        @SerializedName("message_time")
        private long time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}

/*
 * Gson-mapped, serializable tree for one message: its id, title, time and read flag, plus the
 * rating with its author, star score, comment and replies.
 */
package com.quavivik.normandy.app.message.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One rating message of the message centre (node /api/v1/me/messagesv2): a teacher rated the
 * user's task, possibly with replies.
 */
public class MessageItem implements Serializable {

    private String id;
    private String title;
    /**
     * ISO-8601 time the message was made, e.g. "2017-03-01T08:30:00Z".
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Maps the JSON key is_read; a reply without it leaves false, so MessageActivity treats the
     * message as unread and places it in the unread block.
     */
    @SerializedName("is_read")
    private boolean isRead;
    /**
     * Null when the reply has no rating object.
     */
    private RatingEntity rating;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public RatingEntity getRating() {
        return rating;
    }

    public void setRating(RatingEntity rating) {
        this.rating = rating;
    }

    /**
     * Static nested classes, so Gson can build them without an outer instance; each one is
     * Serializable, so the whole message can be serialized with them.
     */
    public static class RatingEntity implements Serializable {

        private CreatorEntity creator;
        /**
         * A float, so fractional scores such as 3.5 keep their fraction.
         */
        private float star;
        private String comment;
        /**
         * Stays null, not empty, when the reply carries no replies array, so readers must check
         * for null.
         */
        private List<RepliesEntity> replies;

        public CreatorEntity getCreator() {
            return creator;
        }

        public void setCreator(CreatorEntity creator) {
            this.creator = creator;
        }

        public float getStar() {
            return star;
        }

        public void setStar(float star) {
            this.star = star;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public List<RepliesEntity> getReplies() {
            return replies;
        }

        public void setReplies(List<RepliesEntity> replies) {
            this.replies = replies;
        }

        public static class CreatorEntity implements Serializable {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class RepliesEntity implements Serializable {

            /**
             * The text of one reply; this entity holds nothing else.
             */
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}

/*
 * Holds one rating as parsed from the server's JSON, with its replies nested as RatingReply
 * objects. Both classes are Serializable so they can be put into an Intent or Bundle.
 * @SerializedName maps snake_case keys such as user_id to the camelCase fields, while unannotated
 * fields use their own name as the key.
 */
package com.quavivik.hsrating.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One user's rating of a content: stars, comment, picked tags, and the replies to it.
 */
public class Rating implements Serializable {
    private String id;
    /**
     * Read straight into a RatingBar by the list and detail screens.
     */
    private float star;
    private String comment;
    /**
     * The tags the rater picked; each is a full RatingTag with id and title.
     */
    private List<RatingTag> tags;
    /**
     * May be null when the JSON has no replies; readers check for both null and empty.
     */
    private List<RatingReply> replies;
    /**
     * The rater's id; RatingPresenter sends it as the target of a reply, using an empty string
     * when it is null.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Kept as the raw string from the server; nothing here parses it.
     */
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<RatingTag> getTags() {
        return tags;
    }

    public void setTags(List<RatingTag> tags) {
        this.tags = tags;
    }

    public List<RatingReply> getReplies() {
        return replies;
    }

    public void setReplies(List<RatingReply> replies) {
        this.replies = replies;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * A reply to a rating (by the content's creator or another user); "to" is the id of the user
     * replied to.
     */
    public static class RatingReply implements Serializable {
        /**
         * Uses the same key mapping as Rating for user_id, user_name and created_at.
         */
        private String id;
        /**
         * Shown after the replier's name in the reply line; null prints as empty there.
         */
        private String content;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;
        private String to;
        @SerializedName("created_at")
        private String createdAt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }
    }
}

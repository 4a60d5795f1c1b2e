package com.quavivik.normandy.app.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" of the unread-count reply (node /api/v1/me/messagesv2/count): how many messages are unread.
 */
public class MessageCount {

    @SerializedName("unread")
    private int unread;

    public int getUnread() {
        return unread;
    }
}

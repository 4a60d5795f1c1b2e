package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

/**
 * service_addMessage: a message the page puts into the signed-in user's message box.
 */
public class AddMessageData implements BaseJSModelData {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("url")
    private String url;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("type")
    private int type;

    @SerializedName("category")
    private int category;

    private transient long userID;

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /**
     * The message box entry; without an id from the page it gets the current time as its id.
     */
    public Message toMessage() {
        Message message = new Message(id != 0 ? id : System.currentTimeMillis(), title);
        message.setContent(content);
        message.setUrl(url);
        message.setImageUrl(imageUrl);
        message.setType(type);
        message.setCategory(category);
        return message;
    }
}

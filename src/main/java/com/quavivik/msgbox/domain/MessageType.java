/*
 * Groups messages under one category with its id, count, order, name, icon URL and description. It
 * is Parcelable, so a whole category, nested messages included, can pass through an Intent or
 * Bundle. The no-arg constructor plus setters build instances, and the Parcel constructor rebuilds
 * them in the order writeToParcel writes.
 */
package com.quavivik.msgbox.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageType implements Parcelable {

    private int id;

    private int count;

    private int order;

    private String name;

    private String iconUrl;

    private String description;

    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through as null.
     */
    private List<Message> messages;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Returns the same static CREATOR, for callers that want it through a method.
     */
    public static Parcelable.Creator<MessageType> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.count);
        dest.writeInt(this.order);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.description);
        // Written last, so the Parcel constructor must read it last.
        dest.writeTypedList(this.messages);
    }

    public MessageType() {
    }

    protected MessageType(Parcel in) {
        this.id = in.readInt();
        this.count = in.readInt();
        this.order = in.readInt();
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.description = in.readString();
        // Each element is rebuilt through Message's Parcel constructor, so Message's own field
        // order matters here too.
        this.messages = in.createTypedArrayList(Message.CREATOR);
    }

    public static final Creator<MessageType> CREATOR = new Creator<MessageType>() {
        @Override
        public MessageType createFromParcel(Parcel source) {
            return new MessageType(source);
        }

        @Override
        public MessageType[] newArray(int size) {
            return new MessageType[size];
        }
    };
}

package com.quavivik.normandy.app.message.model;

import java.io.Serializable;

/**
 * One list row that holds either a message or a line item; dataType says which one.
 */
public class MessageItemWrapper implements Serializable {

    /**
     * These constants are mutable statics; dataType stores their values at construction time.
     */
    public static int MESSAGE_ITEM_DATA_TYPE_DATA = 0;
    public static int MESSAGE_ITEM_DATA_TYPE_LINE = 1;

    /**
     * Each constructor sets exactly one item field and leaves the other null. The setters can
     * break that pairing, so keep dataType in step.
     */
    public MessageItemWrapper(MessageItem messageItem) {
        mMessageItem = messageItem;
        dataType = MESSAGE_ITEM_DATA_TYPE_DATA;
    }

    public MessageItemWrapper(MessageLineItem messageLineItem) {
        mMessageLineItem = messageLineItem;
        dataType = MESSAGE_ITEM_DATA_TYPE_LINE;
    }

    private MessageItem mMessageItem;
    private MessageLineItem mMessageLineItem;
    private int dataType;
    private boolean isLastUnreadItem;

    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    public void setMessageItem(MessageItem mMessageItem) {
        this.mMessageItem = mMessageItem;
    }

    public MessageLineItem getMessageLineItem() {
        return mMessageLineItem;
    }

    public void setMessageLineItem(MessageLineItem mMessageLineItem) {
        this.mMessageLineItem = mMessageLineItem;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isLastUnreadItem() {
        return isLastUnreadItem;
    }

    public void setLastUnreadItem(boolean lastUnreadItem) {
        isLastUnreadItem = lastUnreadItem;
    }

}

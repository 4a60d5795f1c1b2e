package com.quavivik.normandy.app.message.model;

import java.io.Serializable;

/**
 * Carries no data; a wrapper built from it is typed MESSAGE_ITEM_DATA_TYPE_LINE.
 */
public class MessageLineItem implements Serializable {

    public MessageLineItem () {

    }

}

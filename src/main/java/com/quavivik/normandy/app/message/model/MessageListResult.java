package com.quavivik.normandy.app.message.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * List response whose items are MessageItem.
 */
public class MessageListResult extends BaseRequestListData<MessageItem> {
}

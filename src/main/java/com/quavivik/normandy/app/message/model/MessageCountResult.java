package com.quavivik.normandy.app.message.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * MessageCountManager casts unread-count responses to this type.
 */
public class MessageCountResult extends BaseRequestSingleData<MessageCount>{

}

package com.quavivik.pushsdk.service;

/**
 * 处理用户自定义事件
 * 
 */
public interface PushNotifyHandler extends NotificationEventCreator, NotificationCreator {
}

package com.quavivik.normandy.app.me.remind;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

/**
 * Response for the push-notification settings; data stays null until set.
 */
public class MessagePushConfigResult extends BaseRequestData {
    /**
     * isReceiveMessage:消息通知开关;
     * isReceiveRatingMessage：作业点评通知开关
     */
    public static class MessagePushConfig implements Serializable{
        private boolean isReceiveMessage;
        private boolean isReceiveRatingMessage;

        /**
         * The getter names differ in shape: isIsReceiveMessage reads the first switch and
         * isReceiveRatingMessage the second. Callers must use these exact names.
         */
        public boolean isIsReceiveMessage() {
            return isReceiveMessage;
        }

        public void setIsReceiveMessage(boolean isReceiveMessage) {
            this.isReceiveMessage = isReceiveMessage;
        }

        public boolean isReceiveRatingMessage() {
            return isReceiveRatingMessage;
        }

        public void setReceiveRatingMessage(boolean receiveRatingMessage) {
            isReceiveRatingMessage = receiveRatingMessage;
        }

    }

    private MessagePushConfig data;


    public MessagePushConfig getData() {
        return data;
    }

    public void setData(MessagePushConfig data) {
        this.data = data;
    }

}

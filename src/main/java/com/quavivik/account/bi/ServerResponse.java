/*
 * Gson model of the server's JSON reply (Status, Code, Data, Message), used by the login page
 * listener to tell success from failure and to fill error reports.
 */
package com.quavivik.account.bi;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private Object data;
    @SerializedName("Message")
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int aStatus) {
        status = aStatus;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int aCode) {
        code = aCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object aData) {
        data = aData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }

    /**
     * Only Code decides success, and Status is ignored; a reply with no Code field parses as 0 and
     * therefore counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}

/*
 * Gson-mapped base for account responses, holding the server's "code" and "message" fields that
 * AccountRequestCallback reads to pick its error toast.
 */
package com.quavivik.account.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsinterface.http.AbsRequestData;

public class BaseAccountModel extends AbsRequestData {

    private static final long serialVersionUID = -1006154896002967388L;

    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
	public void setMessage(String message) {
		mMessage = message;
	}

    /**
     * Tests the argument, not the stored mCode. Zero equals ErrorCodes.CODE_SUCCESS.
     */
    public boolean isSuccessCode(int code) {
        return code == 0;
    }

}

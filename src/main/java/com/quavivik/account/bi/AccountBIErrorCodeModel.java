/*
 * Gson-serialized record of one step in a login request for error statistics: a node name, the
 * request or response data, the URL and an optional error map. BIErrorCodeReporter queues these
 * records and uploads them when an end node carries an error map.
 */
package com.quavivik.account.bi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class AccountBIErrorCodeModel implements Serializable {

    /**
     * The JS_SDK pair is produced by the login page's network listener; BIErrorCodeReporter
     * triggers on JS_SDK_END_REQUEST and ACCOUNT_SDK_END_REQUEST.
     */
    public static final String JS_SDK_START_REQUEST = "usernameFromJSSDK";
    public static final String JS_SDK_END_REQUEST = "responseFromJSSDK";
    public static final String ACCOUNT_SDK_START_REQUEST = "cookieFromFrontend";
    public static final String ACCOUNT_SDK_END_REQUEST = "userInfoFromServer";
    @SerializedName("URL")
    private String mURL;
    @SerializedName("nodeName")
    private String mNodeName;
    @SerializedName("data")
    private String mNetworkTransferData;
    /**
     * Stays null for successful responses; BIErrorCodeReporter treats a non-null map on an end
     * node as a failure to upload.
     */
    @SerializedName("error")
    private HashMap<String, Object> mErrorInfoMap = null;

    public String getURL() {
        return mURL;
    }

    public void setURL(String aURL) {
        mURL = aURL;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public void setNodeName(String aNodeName) {
        mNodeName = aNodeName;
    }

    public String getNetworkTransferData() {
        return mNetworkTransferData;
    }

    public void setNetworkTransferData(String aNetworkTransferData) {
        mNetworkTransferData = aNetworkTransferData;
    }

    public HashMap<String, Object> getErrorInfoMap() {
        return mErrorInfoMap;
    }

    public void setErrorInfoMap(HashMap<String, Object> aErrorInfoMap) {
        this.mErrorInfoMap = aErrorInfoMap;
    }
}

/*
 * Carries out HTTP requests on behalf of page script and answers through the success, fail and
 * complete callback names in the NetworkRequestData model. process rejects a request that has an
 * empty host, or that arrives with no network, by calling the fail callback with status -1.
 * Otherwise it hands the request to sendRequest, which routes NetworkRequester's callbacks back to
 * JavaScript and to NetworkRequestDispatcher. logError gathers request details into a map for
 * StatsManager.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.interfaces.http.APIResponse;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.R;
import com.quavivik.js.device.NetworkRequestDispatcher;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.network.JsRequestCallback;
import com.quavivik.js.network.NetworkRequester;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestHandler implements JSModelHandler{

    // 事件参数
    public static final String ERROR_EVENT = "js_sdk_network_request_error";
    /**
     * Keys of the map built in logError.
     */
    public static final String KEY_HOST = "host";
    public static final String KEY_URL = "url";
	public static final String KEY_PATH = "path";
    public static final String KEY_METHOD = "method";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MESSAGE = "error_message";
    public static final String KEY_NETWORK_STATUS = "network_status";
    public static final String KEY_BODY = "body";

    public static final String ACTION_REQUEST_START = "com.quavivik.js.on_request_start";
    public static final String ACTION_REQUEST_SUCCESS = "com.quavivik.js.on_request_success";
    public static final String ACTION_REQUEST_ERROR = "com.quavivik.js.on_request_error";

    public static final String KEY_URL_LOG = "url";
    public static final String KEY_HTTP_MESSAGE = "http_message";
    public static final String KEY_HTTP_CODE = "http_code";

    public static final String ACCOUNT_H5_SOURCE = "com.quavivik.account.h5";
    private static final int ACCOUNT_LOGIN_CODE = 109;

    private static final String KEY_ACTION = "action";
    private static final String ACTION_LOGIN = "login";

    @Override
    public void process(final Context context, BaseJSModelData model,String action, final JSCallbackContext jsCallbackContext) {
        final NetworkRequestData materialData = ((NetworkRequestData) model);
        final String successAction = materialData.getSuccessCallback();
        final String failAction = materialData.getFailCallback();

        final String completeAction = materialData.getCompleteCallback();

       	// Checked before the network test, so a missing host is reported even when offline;
       	// TextUtils.isEmpty treats null and "" alike.
       	if(TextUtils.isEmpty(materialData.getHost())){
       		JsBridge.callJSMethod(jsCallbackContext, failAction, JsResultBuilder.create().setStatus(-1).setMessage("host cannot be null.").build());
       		return;
       	}
       	
       	if(NetworkUtils.isNetworkAvailable(context)){
       		Logger.debug(materialData.toString());
       		sendRequest(context,jsCallbackContext,materialData,successAction,failAction,completeAction);
       	}else{
       		// The offline message comes from the js_sdk_no_network string resource, so its text
       		// follows the device locale.
       		JsBridge.callJSMethod(jsCallbackContext, failAction, JsResultBuilder.create().setStatus(-1).setMessage(context.getString(R.string.js_sdk_no_network)).build());
       	}
    }

    private void sendRequest(final Context context, final  JSCallbackContext jsCallbackContext, final NetworkRequestData materialData, final String successAction, final String failAction, final String completeAction){
        NetworkRequester.send(materialData, new JsRequestCallback() {
            @Override
            public void onRequestStart() {
                // Dispatcher listeners receive the same materialData object in the start, finish,
                // success and failure notices, so they can match them up.
                NetworkRequestDispatcher.getInstance().notifyStart(materialData);
                Logger.debug("request url: " + materialData.getHost() + materialData.getPath() + ".start time:" + System.currentTimeMillis());
            }

            @Override
            public void onRequestFinish() {
                NetworkRequestDispatcher.getInstance().notifyFinish(materialData);
            }

            @Override
            public void onRequestSuccess(int statusCode, String response) {
                Logger.debug(response + ",code:" + statusCode);
                // The JavaScript callbacks run before the dispatcher is told, and both success and
                // complete receive the unchanged response text.
                JsBridge.callJSMethod(jsCallbackContext, successAction, response);
                JsBridge.callJSMethod(jsCallbackContext, completeAction, response);
                // getRequest is filled here because NetworkRequester stores the request in this
                // callback before executing it.
                APIResponse<String> mResponse = getRequest().getResponse();
                NetworkRequestDispatcher.getInstance().notifySuccess(materialData,response,statusCode,mResponse);
                Logger.debug("request url: " + materialData.getHost() + materialData.getPath() + ".success time:" + System.currentTimeMillis());
            }

            @Override
            public void onRequestFail(int httpCode, String response, Throwable e) {
                Logger.debug(response + ",code:" + httpCode);
                String message = "";
                JSONObject resultObj = null;
                try {
                    // The error body is expected to be JSON with a message field; for example, a
                    // body whose message is "denied", with code 403, gives the fail callback
                    // status 403 and message "denied".
                    resultObj = new JSONObject(response);
                    message = resultObj.getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    message = "";
                    Logger.error("parsing message from failure request:" + e1.getMessage());
                }

                if(TextUtils.isEmpty(message) && context != null){
                    // js_sdk_request_fail supplies the fallback text, so a plain-text error body
                    // such as "timeout" reaches JavaScript as that resource string.
                    message = context.getString(R.string.js_sdk_request_fail);
                }

                // The status carries the HTTP code, unlike the failures reported by process
                // itself, which use -1.
                String defaultMessage = JsResultBuilder.create()
                        .setStatus(httpCode)
                        .setMessage(message)
                        .build();
                JsBridge.callJSMethod(jsCallbackContext, failAction, defaultMessage);
                // complete gets the raw response text, not the built result that the fail callback
                // received.
                JsBridge.callJSMethod(jsCallbackContext, completeAction, response);
                APIResponse<String> fResponse = getRequest().getResponse();
                NetworkRequestDispatcher.getInstance().notifyFailure(materialData,response,httpCode,fResponse);
                Logger.debug("request url: " + materialData.getHost() + materialData.getPath() + ".fail time:" + System.currentTimeMillis());
            }
        });
    }

    /**
     * Params and headers are copied in after the fixed keys, so a param or header named host,
     * path, method, error_code or error_message replaces that entry; body is written last. Any
     * exception is printed and swallowed.
     */
    private void logError(String error,int httpStatus,NetworkRequestData data,Context context){
        try{
            if(data == null){
                return;
            }
            HashMap<String,String> map = new HashMap<>();
            map.put(KEY_HOST, data.getHost());
            map.put(KEY_PATH, data.getPath());
            map.put(KEY_METHOD, data.getMethod());
            map.put(KEY_ERROR_CODE,String.valueOf(httpStatus));
            map.put(KEY_ERROR_MESSAGE,error);
            if(data.getParams()!= null){
                map.putAll(data.getParams());
            }
            if(data.getHeaders()!= null){
                map.putAll(data.getHeaders());
            }
            map.put(KEY_BODY,data.getBody());

            StatsManager.getInstance().onEventEndMap(context, ERROR_EVENT, map);

            String type = data.getParams().get(KEY_ACTION);
            // An action parameter equal to "login", ignoring case, also reports ACCOUNT_LOGIN_CODE
            // under ACCOUNT_H5_SOURCE along with the context's class name.
            if(ACTION_LOGIN.equalsIgnoreCase(type)){
                StatsManager.getInstance().logErrorCode(context.getClass().getName(),ACCOUNT_LOGIN_CODE,ACCOUNT_H5_SOURCE,map);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}

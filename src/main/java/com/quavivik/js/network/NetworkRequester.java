/*
 * Turns a NetworkRequestData from page script into an APIRequest and runs it through HttpHammer
 * with the given callback. The host field is first looked up as a shortcut in HostRegistry: a
 * registered shortcut is replaced by its URL for the current environment, and any other host is
 * used as written. An empty body builds a request of the named method carrying the params as
 * key-value pairs, while a non-empty body is sent as a JSON entity. The callback receives the
 * request, then headers are added before execution.
 */
package com.quavivik.js.network;

import android.text.TextUtils;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.interfaces.http.APIDeleteRequest;
import com.quavivik.interfaces.http.APIGetRequest;
import com.quavivik.interfaces.http.APIHeadRequest;
import com.quavivik.interfaces.http.APIHttpEntityRequest;
import com.quavivik.interfaces.http.APIPutRequest;
import com.quavivik.interfaces.http.APIRequest;
import com.quavivik.interfaces.http.APIPostRequest;
import com.quavivik.interfaces.http.HttpConnectOptions;
import com.quavivik.interfaces.http.HttpHammer;
import com.quavivik.js.model.NetworkRequestData;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class NetworkRequester {

    public static void send(final NetworkRequestData data, final JsRequestCallback callback){
        String targetHost = data.getHost();
        HostConfig config = HostRegistry.find(targetHost);
        String url = resolveHost(config);
        // A registered shortcut whose URL for the current environment is empty or null leaves the
        // original host in place.
        if(!TextUtils.isEmpty(url)){
            targetHost = url;
        }

        String targetPath = data.getPath();
        String body = data.getBody();
        HashMap<String, String> header = data.getHeaders();
        HashMap<String, String> params = data.getParams();

        APIRequest request = null;
        // The method name is matched without regard to case, so "post" selects APIPostRequest.
        if(TextUtils.isEmpty(body)){
            // body为空，使用key-value的传参方式
            if(TextUtils.equals(data.getMethod().toUpperCase(),"GET")){
                request = new APIGetRequest(targetHost,targetPath);
            }else if(TextUtils.equals(data.getMethod().toUpperCase(),"POST")){
                request = new APIPostRequest(targetHost,targetPath);
            }else if(TextUtils.equals(data.getMethod().toUpperCase(),"PUT")){
                request = new APIPutRequest(targetHost,targetPath);
            }else if(TextUtils.equals(data.getMethod().toUpperCase(),"DELETE")){
                request = new APIDeleteRequest(targetHost,targetPath);
            }else if(TextUtils.equals(data.getMethod().toUpperCase(),"HEAD")){
                request = new APIHeadRequest(targetHost,targetPath);
            }else{
                // An unrecognised method name such as "PATCH" falls back to GET.
                request = new APIGetRequest(targetHost,targetPath);
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(),entry.getValue());
            }
        }else{
            // body不为空,使用body传参方式
            ByteArrayEntity baEntity = new ByteArrayEntity(body.getBytes());
            baEntity.setContentType(new BasicHeader("Content-Type","application/json"));
            request = new APIHttpEntityRequest(targetHost,targetPath, baEntity, "application/json");
        }

        // Must come before execution so that the callback can reach the request's response.
        callback.setRequest(request);
        APIRequest apiRequest = new RequestHeaderApplier(request,header).getRequest();
        HttpHammer.INSTANCE.execute(apiRequest, callback,"", HttpConnectOptions.createSimple());
    }

    /**
     * Returns an empty string for a null config; otherwise it picks the URL for the AppEnvironment
     * value, with the release URL for any unlisted environment.
     */
    public  static String resolveHost(HostConfig config){
        if(config == null){
            return "";
        }

        String url = "";

        switch(AppEnvironment.getInstance().getEnvironment()){
            case ENV_ALPHA:
                url = config.getAlphaUrl();
                break;
            case ENV_BETA:
                url = config.getBetaUrl();
                break;
            case ENV_RELEASE:
                url = config.getReleaseUrl();
                break;
            default:
                url = config.getReleaseUrl();
                break;
        }

        return url;
    }
}

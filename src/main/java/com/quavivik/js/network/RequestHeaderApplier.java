/*
 * Adds headers to an APIRequest as soon as the applier is constructed: first every entry of the
 * caller's map, then the device ID under both hj_deviceId and Device-Id, and then the app's
 * User-Agent. getRequest returns the same request object it was given, now carrying those headers.
 */
package com.quavivik.js.network;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.interfaces.http.APIRequest;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderApplier {

    private APIRequest request;
    private static final String DEVICE_ID_KEY = "hj_deviceId";

    public RequestHeaderApplier(APIRequest request,HashMap<String, String> header){
        this.request = request;
        applyHeaders(this.request, header);
    }

    public void applyHeaders(APIRequest request,HashMap<String, String> header){
        for(Map.Entry<String, String> entry : header.entrySet()){
            request.addHeader(entry.getKey(), entry.getValue());
        }

        // These headers are added after the caller's entries, so a caller header with the same
        // name meets a second addHeader call.
        request.addHeader(DEVICE_ID_KEY, DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().getContext()));
        request.addHeader("User-Agent", AppEnvironment.getInstance().getUserAgent());
        request.addHeader("Device-Id", DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().getContext()));
    }

    public APIRequest getRequest(){
        return request;
    }
}

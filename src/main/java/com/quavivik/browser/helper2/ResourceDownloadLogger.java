/*
 * Turns resource status codes reported by ResourceManager into readable status names. It logs each
 * one and, when JSBridge has a log listener, also forwards it as a debug JsLogEntry prefixed with
 * the resource's file name.
 */
package com.quavivik.browser.helper2;

import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.ResourceManager;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.js.JSBridge;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.JsLogEntry;

public class ResourceDownloadLogger {

    /**
     * Installs a new listener, with its own status field, on the ResourceManager singleton.
     */
    public static void registerDownloadListener(){

        ResourceManager.getInstance().setStatusListener(new ResourceManager.UpdateListener() {

            // Kept as a field of the listener, so a code outside 1001 to 1008 repeats the previous
            // status, or an empty string before any known code.
            String status = "";

            @Override
            public void onUpdateFinished(HJKitResource resource, int code) {
                switch (code) {
                    case 1001:
                        status = "DOWNLOADING";
                        break;
                    case 1002:
                        status = "DOWNLOADED";
                        break;
                    case 1003:
                        status = "DOWNLOAD_FAILED";
                        break;
                    case 1004:
                        status = "UNZIPPED";
                        break;
                    case 1005:
                        status = "UNZIP_FAILED";
                        break;
                    case 1006:
                        status = "VERIFIED";
                        break;
                    case 1007:
                        status = "VERIFY_FAILED";
                        break;
                    case 1008:
                        status = "FORCE_UPDATE_NEEDED";
                        break;
                }
                Logger.info(status);
                JsLogEntry log =
                        new JsLogEntry(resource.getFileName() + ":" + status, HJLogType.DEBUG, 1);
                // The log listener is optional; without one, the status goes only to Logger.
                if (JSBridge.getInstance().getLogListener() != null) {
                    JSBridge.getInstance().getLogListener().onLog(log);
                }

            }

            // Config updates are not logged.
            @Override
            public void onConfigUpdated(String s) {
            }
        });
    }

}

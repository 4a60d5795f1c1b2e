/*
 * Reports a stats event about one resource package. It attaches the app name, the app version as
 * "versionName.versionCode", the product name as channel, and the package's name, version and
 * force flag from the update model. Unlike the request tracking in UpdateChecker, the event id is
 * passed through with no empty check.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.constant.Constants;
import com.quavivik.doraemon.model.ResourceUpdateModel;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public class PackageStatsReporter {

    public static void reportPackageEvent(Context context, String eventID, ResourceUpdateModel model) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(Constants.KEY_APP_NAME, context.getString(R.string.app_name));

        String versionName = DeviceIdGenerator.getVersionName(context);
        String versionCode = String.valueOf(DeviceIdGenerator.getVersionCode(context));
        String appVersion = versionName + "." + versionCode;
        String zone = AppEnvironment.getInstance().getProductName();

        paramsMap.put(Constants.KEY_APP_VERSION, appVersion);
        paramsMap.put(Constants.KEY_APP_CHANNEL, zone);
        paramsMap.put(Constants.KEY_PACKAGE_NAME, model.getName());
        paramsMap.put(Constants.KEY_PACKAGE_VERSION, model.getVersion());
        // The force flag is sent as "1" or "0" through FLAG_TRUE and FLAG_FALSE.
        paramsMap.put(Constants.KEY_IS_FORCE, model.isForce() ? Constants.FLAG_TRUE : Constants.FLAG_FALSE);

        StatsManager.getInstance().onEventEndMap(context, eventID, paramsMap);
    }
}

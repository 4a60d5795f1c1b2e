package com.quavivik.framework.automaticupdate;

import com.quavivik.hshttp.ApiUrlImpl;

/**
 * Where the update check goes: upgradeApiUrl is the update server of the environment the app
 * runs in (the "upgrade_url" setting, read as the app reads its other hosts), and serverResponse
 * the broadcast action of this app's upgrade.
 */
public class UpgradeConfig {

    public static String upgradeApiUrl;
    public static String serverResponse;

    /**
     * Sets upgradeApiUrl for the current environment (alpha, beta or release). Left as it was
     * when the setting cannot be read.
     */
    public static void applyEnvironment() {
        String url = new ApiUrlImpl().getApiUrl("upgrade");
        if (url != null) {
            upgradeApiUrl = url;
        }
    }
}

package com.quavivik.normandy.di.appconfig;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.appconfig.AppConfig;

/**
 * The node host's /api/v1/configs answer: the server's feature switches (AppConfigAPI).
 */
public class AppConfigResult extends BaseRequestSingleData<AppConfig> {
}

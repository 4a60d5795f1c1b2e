/*
 * Gates an ad request behind a per-device preference flag. showOnce requests ads from the url only
 * while the flag under getShowKey is unset; BindInstallAdapter.submitSelected sets it to true,
 * after which showOnce skips the request.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;

import com.quavivik.ads.api.AdsApi;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.preference.PreferenceHelper;

public class BindInstallShowHelper {

	public final static String SHOW_SUFFIX = "bindinstall_show";

	public static void showOnce(Context ctx, String url) {
		String hasShowKey = getShowKey(ctx);
		if (!PreferenceHelper.getInstance().getBoolean(hasShowKey, false)) {
			// No callback is passed, so the response is not handled here.
			AdsApi.requestAds(url, null);
		}

	}

	public static String getShowKey(Context ctx) {
		StringBuilder sb = new StringBuilder();
		// The key joins the package name, two device identifiers and the suffix with underscores,
		// so it differs from device to device.
		sb.append(BindInstallShowHelper.class.getPackage().getName());
		sb.append("_");
		sb.append(DeviceIdGenerator.getDeviceId(ctx));
		sb.append("_");
		sb.append(DeviceIdGenerator.getDeviceIdCode(ctx));
		sb.append("_");
		sb.append(SHOW_SUFFIX);
		return sb.toString();
	}

}

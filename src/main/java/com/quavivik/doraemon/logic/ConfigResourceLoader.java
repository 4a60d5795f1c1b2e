/*
 * Builds a config resource as a JsonModel whose label is the config text and whose JSON is that
 * text's nested "config" object. Text saved through updateConfig overrides the copy bundled in the
 * app's assets. updateConfig logs a stats event, then saves only non-empty JSON objects and marks
 * the resource's type as data. prepare downloads nothing.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.JsonModel;
import com.quavivik.doraemon.model.ResourceUpdateModel;
import com.quavivik.doraemon.util.DoraemonPaths;
import com.quavivik.doraemon.util.FileUtils2;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.stats.StatsManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResourceLoader implements ResourceProcessor {

	/**
	 * Serves both as the preference key that holds the raw stored config text and as the
	 * package_name value reported in stats.
	 */
	public static final String CONFIG_NAME = "config";

	public static final String CONFIG_TYPE = "config";

	@Override
	public BaseModel createResult(Context context, final HJKitResource resource) {
		return loadConfigResult(context, resource);
	}

	@Override
	@Deprecated
	public void prepare(Context context, HJKitResource resource, ResourceUpdateModel model) {
		// ignored
	}

	public <D extends HJKitResource> void updateConfig(Context context, final D resource, final String json) {
		// Reported before parsing, so malformed or empty payloads are still counted.
		trackConfigDownloaded(context, json);

		JSONObject emptyJSON = new JSONObject();
		try {
			final JSONObject newJSON = new JSONObject(json);
			// An object with no keys serializes as "{}", so payloads such as "{}" or "{ }" are
			// skipped and any stored config stays in place. The original string, not the reparsed
			// one, is what gets saved.
			if (!emptyJSON.toString().equals(newJSON.toString())) {
				PreferenceHelper.getInstance().putString(DoraemonPaths.currentTypeKey(resource), "data");
				PreferenceHelper.getInstance().putString(CONFIG_NAME, json);
			}
		} catch (JSONException e) {
			// data format is illegal
		}
	}

	private void trackConfigDownloaded(Context context, final String configJson) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("app_name", context.getString(R.string.app_name));
		// Joins name and code, e.g. versionName 2.3 and versionCode 45 give "2.3.45".
		properties.put("app_version", DeviceIdGenerator.getVersionName(context) + "." + DeviceIdGenerator.getVersionCode(context));
		properties.put("app_channel", AppEnvironment.getInstance().getProductName());
		properties.put("package_name", CONFIG_NAME);
		properties.put("config_content", configJson);

		StatsManager.getInstance().onEventEndMap(context, "Bi_config_downloaded", properties);
	}

	public <D extends HJKitResource> JsonModel loadConfigResult(Context context, final D resource) {
		final JsonModel model = new JsonModel();
		// e.g. a resource of type config with prefix "app" and file "config.json" reads
		// doraemon/config/app/config.json from assets.
		String path = "doraemon/" + resource.getType().toString() + File.separator + resource.getLowerCasePrefix() + File.separator
				+ resource.getFileName();
		String data = FileUtils2.readAssetFile(context.getAssets(), path);

		// a stored config takes precedence over the bundled asset
		String val = PreferenceHelper.getInstance().getString(CONFIG_NAME, data);

		model.setLabel(val);
		applyConfigJson(model);

		return model;
	}

	private void applyConfigJson(final JsonModel model) {
		String label;
		JSONObject json = null;
		try {
			label = model.getLabel();
			// Only the nested "config" object becomes the model JSON; the label keeps the full
			// text.
			json = new JSONObject(label).optJSONObject("config");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A parse failure and a missing "config" key both end here, so the model's JSON is never
		// left null.
		if (json == null) {
			model.setJson(new JSONObject());
		} else {
			model.setJson(json);
		}
	}
}

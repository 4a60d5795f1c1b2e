/*
 * Turns an AnalyticReport into JSON with short keys: c0 to cb for device fields and a1 to a6 for
 * event fields. It can optionally pass the text through AesCrypto.encrypt.
 */
package com.quavivik.pushsdk.analytic.model;

import android.util.Log;

import com.quavivik.pushsdk.utils.AesCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编码
 * 
 */
public class ReportEncoder {

	/**
	 * With org.json, put with a null value removes the key, so any null string getter leaves its
	 * key out of the result.
	 */
	public static JSONObject toJson(AnalyticReport model) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("c0", model.getDeviceId());
		jo.put("c1", model.getOsVersion());
		jo.put("c2", model.getDeviceModel());
		jo.put("c3", model.getAppKey());
		jo.put("c4", model.getManufacturer());
		jo.put("c5", model.getChannel());
		jo.put("c6", model.getOperator());
		jo.put("c7", model.getMessageId());
		jo.put("c8", model.getUuid());
		jo.put("c9", model.getPushTags());
		jo.put("ca", model.getPushAlias());
		jo.put("cb", model.getTimestamp());
		jo.put("a1", model.getReportMode());
		jo.put("a2", model.getReportType());
		jo.put("a3", model.getExtraInfo());
		jo.put("a4", model.getDetail());
		jo.put("a5", model.getSdkType());
		jo.put("a6", model.getStatus());
		return jo;
	}

	/**
	 * useZip selects AesCrypto encryption, not compression. On an exception the last value of
	 * source is returned: "" if toJson failed, or the plain JSON if encryption failed.
	 */
	public static String encode(AnalyticReport model, boolean useZip) {
		String source = "";
		try {
			source = toJson(model).toString();
			Log.e("Tag", source);
			if (useZip) {
				source = AesCrypto.encrypt("com.quavivik.pushsdk", source);
				Log.e("Tag encrpt", source);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}
}

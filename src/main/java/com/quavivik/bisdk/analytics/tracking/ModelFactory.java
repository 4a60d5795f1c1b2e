/*
 * Assembles the analytics message objects: every builder starts from a CommonInfo header of app
 * and device fields from DeviceInfo2, fills its own fields, and most attach an extension JSON made
 * by buildExtras. buildExtras advances per-module counters and persists them in AppPreferences,
 * adds identifiers, the session id, caller extras and per-uid traffic totals, then serializes the
 * map with Gson. setContext must be called first, since buildExtras calls context.getPackageName()
 * without a null check. All builders are synchronized on the single instance, so counter
 * increments from concurrent callers happen one at a time.
 */
package com.quavivik.bisdk.analytics.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.bisdk.database.AppPreferences;
import com.quavivik.bisdk.model.SceneEvent;
import com.quavivik.bisdk.model.event.ClientInfo;
import com.quavivik.bisdk.model.event.CommonEnvelope;
import com.quavivik.bisdk.model.event.CommonInfo;
import com.quavivik.bisdk.model.event.ErrorRecord;
import com.quavivik.bisdk.model.event.EventModel;
import com.quavivik.bisdk.model.event.EventWrapper;
import com.quavivik.bisdk.model.event.SessionRecord;
import com.quavivik.bisdk.model.keys.ExtraKey;
import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.Counters;
import com.quavivik.common.util.Logger;

import java.util.HashMap;
import java.util.Locale;

public class ModelFactory {
	private static ModelFactory instance = new ModelFactory();

	public static ModelFactory getInstance() {
		return instance;
	}

	/**
	 * Context set by setContext; buildHeader and buildDeviceMessage tolerate null here,
	 * buildExtras does not.
	 */
	private Context context;
	private static final boolean enabled = true;

	private ModelFactory() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Client message: header plus hardware fields; the context-dependent flags and MAC are filled
	 * only when a context is set, and coordinates only when a last location exists. Extras use
	 * module 7, advancing the global and client counters, and include the session id.
	 */
	public synchronized ClientInfo buildDeviceMessage(HashMap<String, String> map) {
		ClientInfo pojo = new ClientInfo(buildHeader(context));
		pojo.setMobileDevice(true);
		pojo.setFlashVersion(null);
		pojo.setJavaSupport(true);
		pojo.setDefaultBrowser(null);
		pojo.setManufacturer(Build.MANUFACTURER);
		pojo.setModel(Build.MODEL);
		pojo.setModuleName(Build.PRODUCT);
		pojo.setLanguage(Locale.getDefault().getLanguage());
		pojo.setImsi(DeviceInfo2.getInstance().getSubscriberId());
		pojo.setImei(DeviceInfo2.getInstance().getImei());
		if (context != null) {
			pojo.setHaveBluetooth(AnalyticsBaseInfo.hasBluetooth(context));
			pojo.setHaveGps(AnalyticsBaseInfo.hasLocationService(context));
			pojo.setHaveWifi(AnalyticsBaseInfo.hasWifi(context));
			pojo.setHaveGravity(AnalyticsBaseInfo.hasSensor(context));
			pojo.setWifiMac(AnalyticsBaseInfo.getMacAddress(context));
			pojo.setJailbroken(AnalyticsBaseInfo.isRooted());
			Location location = AnalyticsBaseInfo.getLastLocation(context);
			if (location != null) {
				pojo.setLatitude(location.getLatitude());
				pojo.setLongitude(location.getLongitude());
			}
		}
		String extendJson = buildExtras(context, 7,
				SessionManager.getInstance().getSessionId(), map);
		pojo.setExtJson(extendJson);
		pojo.setUseAlias(true);
		return pojo;
	}

	/**
	 * eventInfo is positional: type, id, acc, label, json; any missing trailing entry becomes an
	 * empty string. For example ("click", "btn") gives type click, id btn, and empty acc, label
	 * and json.
	 */
	public synchronized EventModel buildFeatureMessage(String activityName,
			HashMap<String, String> map, String... eventInfo) {
		EventModel pojo = new EventModel(buildHeader(context));
		int size = eventInfo == null ? 0 : eventInfo.length;
		String type = size > 0 ? eventInfo[0] : "";
		String eventId = size > 1 ? eventInfo[1] : "";
		String eventAcc = size > 2 ? eventInfo[2] : "";
		String eventLabel = size > 3 ? eventInfo[3] : "";
		String eventJson = size > 4 ? eventInfo[4] : "";
		pojo.setEventType(type);
		pojo.setEventId(eventId);
		pojo.setAcc(eventAcc);
		pojo.setLabel(eventLabel);
		pojo.setEventJson(eventJson);
		pojo.setActivity(activityName);
		// The session id goes on the model itself; buildExtras gets null here, so the extension
		// JSON carries no session_id key.
		pojo.setSessionId(SessionManager.getInstance().getSessionId());
		pojo.setUseAlias(true);
		String extendJson = buildExtras(context, 3, null,
				map);
		pojo.setExtJson(extendJson);
		return pojo;
	}

	/**
	 * Record for one scene: start is the scene's own time string, end is now, and duration is now
	 * minus the scene timestamp in milliseconds, so a scene stamped 4000 ms ago yields 4000.
	 */
	public synchronized SessionRecord buildTrackMessage(SceneEvent event,
			HashMap<String, String> map) {
		// Read once so the end time and the duration use the same instant.
		long currentTime = System.currentTimeMillis();
		SessionRecord pojo = new SessionRecord(buildHeader(context));
		pojo.setSessionId(SessionManager.getInstance().getSessionId());
		pojo.setActivities(event.getSceneName());
		pojo.setStartMillis(event.getTime());
		pojo.setEndMillis(AnalyticsBaseInfo.formatTime(currentTime));
		pojo.setDuration(currentTime - event.getTimestamp());
		String extendJson = buildExtras(context, 2, null,
				map);
		pojo.setExtJson(extendJson);
		pojo.setUseAlias(true);
		return pojo;
	}

	/**
	 * Module 4 falls into the default branch of buildExtras, so error messages advance no counter
	 * but still carry the session id.
	 */
	public synchronized ErrorRecord buildErrorMessage(String message, int pojType,
			String extraInfo, HashMap<String, String> map) {
		ErrorRecord pojo = new ErrorRecord(buildHeader(context));
		pojo.setActivity(extraInfo);
		pojo.setStacktrace(message);
		pojo.setPojType(pojType);
		String extendJson = buildExtras(context, 4,
				SessionManager.getInstance().getSessionId(), map);
		pojo.setExtJson(extendJson);
		pojo.setUseAlias(true);
		return pojo;
	}

	/**
	 * This and the action message carry only the header, plus a label for the action message;
	 * neither gets an extension JSON.
	 */
	public synchronized EventWrapper buildSessionMessage() {
		EventWrapper pojo = new EventWrapper(buildHeader(context));
		pojo.setUseAlias(true);
		return pojo;
	}

	public synchronized CommonEnvelope buildActionMessage(String labels) {
		CommonEnvelope pojo = new CommonEnvelope(buildHeader(context));
		pojo.setUseAlias(true);
		pojo.setLabel(labels);
		return pojo;
	}

	/**
	 * The time captured once feeds both the formatted time and the raw timestamp, so the two
	 * always match. Network type is set only when a context is given.
	 */
	protected synchronized CommonInfo buildHeader(Context context) {
		long current = System.currentTimeMillis();
		CommonInfo header = new CommonInfo();
		header.setAppKey(DeviceInfo2.getInstance().getAppKey());
		header.setOsVersion(DeviceInfo2.getInstance().getOsVersion());
		header.setDeviceId(DeviceInfo2.getInstance().getDeviceId());
		header.setResolution(DeviceInfo2.getInstance().getResolution());
		header.setDeviceName(DeviceInfo2.getInstance().getModel());
		header.setAppVersion(DeviceInfo2.getInstance().getAppVersion());
		if (context != null) {
			header.setNetwork(AnalyticsBaseInfo.getNetworkType(context));
		}
		header.setUserId(AnalyticsBaseInfo.getUserId());
		header.setTime(AnalyticsBaseInfo.formatTime(current));
		header.setMccmnc(DeviceInfo2.getInstance().getNetworkOperator());
		header.setChannel(DeviceInfo2.getInstance().getChannel());
		header.setTimestamp(current);
		header.setUseAlias(true);
		return header;
	}

	/**
	 * Builds the extension JSON; module 2 is session, 3 is event and 7 is
	 * client, each of which advances its own counter and the global one.
	 */
	private synchronized String buildExtras(Context context, int module, String sessionId,
			HashMap<String, String> extra) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		long count = 0;
		long globeCount = 0;
		// Login type defaults to "0" when unset and is added only for modules 2 and 7.
		String logint = AppPreferences.getInstance().getString("login_type", "0");
		map.put("imei", DeviceInfo2.getInstance().getImei());
		// getDeviceId has to run before resolveUuid, which compares with and may replace the
		// device id it leaves in DeviceInfo2.
		map.put("android_id", DeviceInfo2.getInstance().getDeviceId());
		map.put("wifi_mac", AnalyticsBaseInfo.getMacAddress(context));
		map.put("serial_num", AnalyticsBaseInfo.getSerialNumber());
		map.put("bisdk_version", "3.1.3");
		// resolveUuid reads storage on every build and may rewrite the stored device id.
		map.put("uuid", DeviceInfo2.getInstance().resolveUuid());
		map.put("serial", AnalyticsBaseInfo.getSystemSerial());
		switch (module) {
		case 2:
			count = Counters.nextSessionCount();
			globeCount = Counters.nextGlobalCount();
			// Each counter value is persisted right after it is taken, so the stored times match
			// the last index sent.
			AppPreferences.getInstance().putLong("globe_analytics_times", globeCount);
			AppPreferences.getInstance().putLong("session_analytics_times", count);
			map.put(ExtraKey.ANALYTICS_INDEX.getName(), globeCount);
			map.put(ExtraKey.ANALYTICS_SESSION_INDEX.getName(), count);
			map.put("__logintype__", logint);
			Logger.log("AnalyticsFeature", "Feature: session count:" + count
					+ " - globe count:" + globeCount);
			break;
		case 3:
			count = Counters.nextEventCount();
			globeCount = Counters.nextGlobalCount();
			AppPreferences.getInstance().putLong("globe_analytics_times", globeCount);
			AppPreferences.getInstance().putLong("event_analytics_times", count);
			map.put(ExtraKey.ANALYTICS_INDEX.getName(), globeCount);
			map.put(ExtraKey.ANALYTICS_EVENT_INDEX.getName(), count);
			Logger.log("AnalyticsFeature", "Feature: event count:" + count
					+ " - globe count:" + globeCount);
			break;
		case 7:
			globeCount = Counters.nextGlobalCount();
			count = Counters.nextClientCount();
			AppPreferences.getInstance().putLong("globe_analytics_times", globeCount);
			AppPreferences.getInstance().putLong("client_analytics_times", count);
			map.put(ExtraKey.ANALYTICS_INDEX.getName(), globeCount);
			map.put(ExtraKey.ANALYTICS_CLIENT_INDEX.getName(), count);
			Logger.log("AnalyticsFeature", "Feature: client count:" + count
					+ " - globe count:" + globeCount);
			map.put("__logintype__", logint);
			break;
		default:
			break;
		}
		// A null or empty session id is left out; only device and error messages pass one.
		if (!TextUtils.isEmpty(sessionId)) {
			map.put("session_id", sessionId);
		}
		// Caller extras are applied last, so a caller key with the same name overrides a built-in
		// one such as uuid or session_id.
		if (extra != null && extra.size() > 0) {
			map.putAll(extra);
		}
		final String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		// Received and sent byte totals for this app's uid; if the package lookup fails, rx_byte
		// and tx_byte are simply left out.
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			int uId = appInfo.uid;
			long rx = TrafficStats.getUidRxBytes(uId);
			long tx = TrafficStats.getUidTxBytes(uId);
			map.put("rx_byte", rx);
			map.put("tx_byte", tx);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A new Gson per call serializes the map; since it is a HashMap, key order in the JSON is
		// not fixed.
		return new Gson().toJson(map);
	}
}

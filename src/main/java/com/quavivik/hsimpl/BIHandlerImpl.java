/*
 * Forwards the app's tracking calls to AnalyticsAgent, and sends page start and end also to
 * Umeng's MobclickAgent along with a Logger line. The Context-taking methods at the end turn the
 * context's simple class name into the page or module name, then reuse the string-based methods,
 * so both entry styles share one path and one set of null checks. Methods with fewer arguments
 * delegate to fuller ones, filling in null extra data, an empty map, an empty string or zero time.
 * A null first name argument drops the call. The user, login type, error code, throwable,
 * six-field, kill and crash methods have no such check and pass every value on.
 */
package com.quavivik.hsimpl;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.constant.EVENT_TYPE;
import com.quavivik.bisdk.model.ParamMap;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class BIHandlerImpl implements StatsListener {

	private static final String LOG_TAG = "BIHandlerImpl";

	@Override
	public void logDebug(String userName) {
		AnalyticsAgent.setUserId(userName);
	}

	@Override
	public void logInfo(String loginType) {
		AnalyticsAgent.setLoginType(loginType);
	}

	/**
	 * 页面启动方法
	 */
	@Override
	public void logWarn(String pageName) {
		// Only the name is checked; a null name sends nothing to either agent and logs nothing.
		if (null != pageName) {
			AnalyticsAgent.onPageStart(pageName);
			//同时统计友盟
			MobclickAgent.onPageStart(pageName);
			Logger.log(pageName);
		}
	}

	/**
	 * 页面结束方法
	 */
	@Override
	public void logError(String pageName) {
		// Ending without parameters is the parameterised end with null extra data, so both paths
		// report the same way to both agents.
		logStringMap(pageName, null);
	}

	/**
	 * 页面结束方法(可同时设置参数)
	 */
	@Override
	public void logStringMap(String pageName, HashMap<String, String> extraData) {
		if (null != pageName) {
			// extraData may be null here, as passed in by logError and, through it, onPause.
			AnalyticsAgent.onPageEndWithParams(pageName, extraData);
			//同时统计友盟
			MobclickAgent.onPageEnd(pageName);
			Logger.log(pageName);
		}
	}

	/**
	 * 模块、页面启动方法
	 */
	@Override
	public void logPair(String pageModuleName, String pageModulePageName) {
		// Only the module name is guarded; the page name goes on as given, and Umeng records the
		// page by that page name alone while AnalyticsAgent gets the pair.
		if (null != pageModuleName) {
			AnalyticsAgent.onSceneStart(pageModuleName, pageModulePageName);
			//同时统计友盟
			MobclickAgent.onPageStart(pageModulePageName);
			Logger.log(pageModuleName + "/" + pageModulePageName);
		}
	}

	/**
	 * 模块、页面结束方法
	 */
	@Override
	public void logPairInfo(String pageModuleName, String pageModulePageName) {
		// Same delegation as logError: the scene end with null extra data.
		logMap(pageModuleName, pageModulePageName, null);
	}

	/**
	 * 模块、页面结束方法(可同时设置参数)
	 */
	@Override
	public void logMap(String pageModuleName, String pageModulePageName,
			HashMap<String, String> extraData) {
		if (null != pageModuleName) {
			// Umeng's page end is keyed by the page name only, matching the key that logPair used
			// for its start.
			AnalyticsAgent.onSceneEndWithParams(pageModuleName,
					pageModulePageName, extraData);
			//同时统计友盟
			MobclickAgent.onPageEnd(pageModulePageName);
			Logger.log(pageModuleName + "/" + pageModulePageName);
		}
	}

	/**
	 * @param eventType 事件类别
	 */
	@Override
	public void logErrorCode(String eventType, int nErrorCode,
			String pageModuleName, HashMap<String, String> extraData) {
		// No null checks here; every value, including a null map, passes straight through.
		AnalyticsAgent.logEvent(eventType, nErrorCode, pageModuleName, extraData);
	}

	/**
	 * Throwable 统计
	 * @param eventType 事件类别
	 */
	@Override
	public void logException(String eventType, int errorCode,
			Throwable throwable, HashMap<String, String> extraData) {
		AnalyticsAgent.logThrowable(eventType, errorCode, throwable, extraData);
	}

	/**
	 * 模块、页面停留时日志
	 */
	@Override
	public void logPairWarn(String pageModuleName, String pageModulePageName) {
		// A stop event is logTiming with timeSpend 0.
		logTiming(pageModuleName, pageModulePageName, 0);
	}

	/**
	 * 模块、页面分发时间日志
	 */
	@Override
	public void logTiming(String pageModuleName, String pageModuldPageName,
			long timeSpend) {
		if (null != pageModuleName) {
			AnalyticsAgent.onEvent(pageModuleName, pageModuldPageName, timeSpend);
		}
	}

	/**
	 * 模块、页面分发时间日志(开始时间、结束时间)
	 */
	@Override
	public void logTimingRange(String pageModuleName,
			String pageModuldPageName, long pageStartTime, long pageEndTime) {
		if (null != pageModuleName) {
			// Start and end times pass unchanged, so no check is made that end follows start.
			AnalyticsAgent.onEventWithTimes(pageModuleName, pageModuldPageName,
					pageStartTime, pageEndTime);
		}
	}

	/**
	 * 详细模块、页面停留时日志
	 */
	@Override
	public void logTimingMap(String pageModuleName,
			String pageModuldPageName, Long pageStartTime, Long pageEndTime, HashMap<String, String> extraData) {
		if (null != pageModuleName) {
			// The boxed times and the extra map are passed as given and may be null.
			AnalyticsAgent.onEventWithDetail(pageModuleName, pageModuldPageName,
					pageStartTime,pageEndTime,extraData);
		}
	}

	/**
	 * 模块、页面点击动作日志
	 */
	@Override
	public void logMapInfo(String pageModuleName, String pageModulePageName,
			HashMap<String, String> extraData) {
		if (null != pageModuleName) {
			AnalyticsAgent.onClickWithParams(pageModuleName, pageModulePageName,
					extraData);
		}
	}

	/**
	 * Json日志
	 */
	@Override
	public void logJson(String pageModuleName, String pageModulePageName,
			JSONObject jsonData) {
		if (null != pageModuleName) {
			AnalyticsAgent.onEventJson(pageModuleName, pageModulePageName, jsonData);
		}
	}

	@Override
	public void logSixFields(String triggerType, String eventType, String eventCat, String eventAct, String eventLabel, String label, HashMap<String, String> extraData) {
		// A null or empty event type falls back to the common-click type. For example,
		// logSixFields("t", "", ...) sends T_COMMON_CLICK's string.
		if (TextUtils.isEmpty(eventType)) {
			eventType = EVENT_TYPE.T_COMMON_CLICK.toString();
		}

		// Exceptions from building the ParamMap or sending the event are caught and printed, so a
		// tracking failure never reaches the caller.
		try {
			AnalyticsAgent.sendEvent(triggerType, eventType, eventCat, eventAct, eventLabel, label, ParamMap.builder().setParams(extraData).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onKill(Context context) {
		AnalyticsAgent.uploadDumpFiles(context);
	}

	@Override
	public void onErrorEvent(Context context, String error) {
		AnalyticsAgent.reportCrash(context, error);
	}

	/**
	 * 分享
	 */
	@Override
	public void logErrorPair(String shareParam, String shareWay) {
		// The first argument is null-checked and passed as logTriple's first parameter, the second
		// as its second, with an empty string as the third.
		if (null != shareParam) {
			logTriple(shareParam, shareWay, "");
		}
	}

	@Override
	public void logTriple(String shareWay, String shareParam, String shareResult) {
		// A new empty map, not null, is sent as extra data.
		logLabelMap(shareWay, shareParam, shareResult,
				new HashMap<String, String>());
	}

	/**
	 * 分享(可添加参数)
	 */
	@Override
	public void logLabelMap(String shareWay, String shareParam,
			String shareResult, HashMap<String, String> extraData) {
		if (null != shareWay) {
			AnalyticsAgent.onShare(shareWay, shareParam, shareResult, extraData);
		}
	}

	/**activity统计重写 - onResume **/
	@Override
	public void onResume(Context context) {
		// A null context is ignored. Otherwise the simple class name is the page name; a context
		// of class MainActivity starts page "MainActivity".
		if (context != null) {
			logWarn(context.getClass().getSimpleName());
		}
	}

	/**activity统计重写 - onPause **/
	@Override
	public void onPause(Context context) {
		if (context != null) {
			logError(context.getClass().getSimpleName());
		}
	}

	@Override
	public void onContextMap(Context context, HashMap<String, String> hashMap) {
		// This is the parameterised page end, so it pairs with onResume under the same class-name
		// key.
		if (context != null) {
			logStringMap(context.getClass().getSimpleName(), hashMap);
		}
	}

	@Override
	public void onEvent(Context context, String id) {
		if (context != null) {
			logPair(context.getClass().getSimpleName(), id);
		}
	}

	@Override
	public void onEventEnd(Context context, String id) {
		if (context != null) {
			logPairInfo(context.getClass().getSimpleName(), id);
		}
	}

	@Override
	public void onEventMap(Context context, String eventID, HashMap<String, String> hashMap) {
		if (context != null) {
			logMap(context.getClass().getSimpleName(), eventID, hashMap);
		}
	}

	@Override
	public void onEventStop(Context context, String id) {
		if (context != null) {
			// This reaches logTiming through logPairWarn, so the event is recorded with zero time
			// spent.
			logPairWarn(context.getClass().getSimpleName(), id);
		}
	}

	@Override
	public void onEventDuration(Context context, String eventID, long duration) {
		if (context != null) {
			logTiming(context.getClass().getSimpleName(), eventID, duration);
		}
	}

	@Override
	public void onEventDurationRange(Context context, String eventID, long startTime, long endTime) {
		if (context != null) {
			logTimingRange(context.getClass().getSimpleName(), eventID, startTime, endTime);
		}
	}

	@Override
	public void onEventDurationMap(Context context, String eventID, Long startTime, Long endTime, HashMap<String, String> hashMap) {
		if (context != null) {
			logTimingMap(context.getClass().getSimpleName(), eventID, startTime, endTime, hashMap);
		}
	}

	@Override
	public void onEventEndMap(Context context, String eventID, HashMap<String, String> map) {
		if (context != null) {
			logMapInfo(context.getClass().getSimpleName(), eventID, map);
		}
	}

	@Override
	public void onEventJson(Context context, String eventID, JSONObject jsonObject) {
		if (context != null) {
			logJson(context.getClass().getSimpleName(), eventID, jsonObject);
		}
	}

	@Override
	public void onErrorLabel(Context context, String label) {
		if (context != null) {
			logErrorPair(context.getClass().getSimpleName(), label);
		}
	}

	@Override
	public void onEventLabel(Context context, String eventID, String label) {
		if (context != null) {
			// The class name becomes logTriple's first parameter, so it is the name checked for
			// null in logLabelMap.
			logTriple(context.getClass().getSimpleName(), eventID, label);
		}
	}

	@Override
	public void onEventLabelMap(Context context, String eventID, String label, HashMap<String, String> hashMap) {
		if (context != null) {
			logLabelMap(context.getClass().getSimpleName(), eventID, label, hashMap);
		}
	}

}

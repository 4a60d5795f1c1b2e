/*
 * Schedules one repeating RTC_WAKEUP alarm, through a single shared instance, that broadcasts the
 * package-specific REPORT_ALARM action. startAlarm builds the broadcast PendingIntent and stores
 * it, with the AlarmManager, in fields. resetInterval reuses both fields, so it may only run after
 * startAlarm.
 */
package com.quavivik.bisdk.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Alarm定时器管理类
 *
 */
public class AlarmScheduler {
	/**
	 * Default repeat period: 90 * 1000 ms, which is 90 seconds.
	 */
	public static final long DEFAULT_INTERVAL = 90 * 1000;
	private static AlarmScheduler instance = new AlarmScheduler();

	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;

	private AlarmScheduler() {

	}

	public static AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}
		return instance;
	}

	/**
	 * 启动周期性的上报闹钟
	 *
	 * @param context
	 * @param interval 启动定时器的间隔时间，单位为毫秒
	 */
	public void startAlarm(Context context, long interval) {
		Bundle params = new Bundle();
		String action = context.getPackageName() + ".REPORT_ALARM";
		Log.d("AnalyticsAlarm", "action--" + action);
		pendingIntent = createAlarmIntent(context, action, params);

		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is the current time, so the first broadcast fires right away and then
		// repeats every interval milliseconds.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), interval, pendingIntent);
	}

	/**
	 * 重新设定间隔时间
	 *
	 * @param interval
	 */
	public void resetInterval(long interval) {
		// 先取消掉原来的闹钟
		alarmManager.cancel(pendingIntent);
		// 按新的间隔重新定时
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), interval, pendingIntent);

	}

	private PendingIntent createAlarmIntent(Context context, String action,
			Bundle params) {
		Intent it = new Intent(action);
		if (params != null) {
			it.putExtras(params);
		}
		// Request code 0 and no flags: for an Intent with the same action, Android hands back the
		// existing PendingIntent, which is what lets the cancel in resetInterval match the alarm
		// that startAlarm set.
		return PendingIntent.getBroadcast(context, 0, it, 0);
	}

}

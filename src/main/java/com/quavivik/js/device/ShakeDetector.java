/*
 * Singleton accelerometer listener that turns strong motion into shake events. start registers it
 * for the default accelerometer and stop unregisters it. While it is registered, each reading is
 * checked against the threshold, and the listener from setListener is called at most once per 500
 * ms. The threshold and the listener can be changed at any time and apply from the next reading.
 */
package com.quavivik.js.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.quavivik.common.util.Logger;

/**
 * 用于检测是否发生了摇一摇动作
 *
 */
public class ShakeDetector implements SensorEventListener {

	private volatile static ShakeDetector instance = null;
	private static final int DEFAULT_THRESHOLD = 15;
	private int threshold = DEFAULT_THRESHOLD;

	private SensorManager sensorManager = null;

	private long lastShakeTime;

	private ShakeListener listener = null;

	public static final int SHAKE_INTERVAL_MS = 500;

	/**
	 * 摇一摇动作的监听器
	 */
	public static interface ShakeListener {
		void onShake();
	}

	/**
	 * The context is used only on the first call, to get the sensor service; contexts passed later
	 * are ignored.
	 */
	public static ShakeDetector getInstance(Context context) {
		if (instance == null) {
			synchronized (ShakeDetector.class) {
				if (instance == null) {
					instance = new ShakeDetector(context);
				}
			}
		}

		return instance;
	}

	private ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** 设置最大加速度阈值，超过该阈值认为发生摇一摇 */
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	/** 设置监听器 */
	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	/** 开始进行摇一摇检测 */
	public void start() {

		if (sensorManager != null) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/** 停止摇一摇检测 */
	public void stop() {

		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event == null) {
			return;
		}

		if (event.sensor == null || event.values == null) {
			return;
		}
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A single axis above the threshold is enough. With the default of 15, a reading of
			// (2, 16.3, 9.8) qualifies through the y axis, while gravity alone, about 9.8, does
			// not.
			if ((Math.abs(values[0]) > threshold) || (Math.abs(values[1]) > threshold) || (Math.abs(values[2]) > threshold)) {
				Logger.info("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);
				if (listener != null) {
					long now = System.currentTimeMillis();
					// lastShakeTime starts at 0, so the first shake fires. It changes only when
					// the listener fires, so a shake 300 ms after a reported one is dropped and
					// one at 600 ms fires.
					boolean intervalExceededMax = (now - lastShakeTime) > SHAKE_INTERVAL_MS;
					if (intervalExceededMax) {
						lastShakeTime = now;
						listener.onShake();
					}

				}
			}

		}
	}

}

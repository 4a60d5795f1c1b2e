/*
 * Queue shared by a pool of FeatureWorker threads, guarded by this object's monitor. start must
 * run first: it creates the workers and hooks each to the one Observer. add appends to pending and
 * wakes waiters. take blocks until pending has an entry, then moves the oldest entry into
 * inProgress. A worker ends each feature with release on success, or with retry on failure, which
 * either requeues the feature or drops it.
 */
package com.quavivik.bisdk.channel;

import android.util.Log;

import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.bisdk.channel.constant.FeatureType;

import java.util.ArrayList;
import java.util.Observer;

/**
 * @类名: FeatureDispatcher
 * @包名：com.quavivik.bisdk.channel
 */

public final class FeatureDispatcher {

	public static final int DEFAULT_WORKER_COUNT = 3; 

	private FeatureWorker[] workers;
	private ArrayList<Feature> pending;
	private ArrayList<Feature> inProgress;
	private volatile int pendingCount;
	private int workerCount;
	private Observer observer;

	public FeatureDispatcher(int aWorkerNum, Observer observer) {
		this.observer = observer;
		// Non-positive counts fall back to the default, so 0 or -1 gives 3 workers.
		workerCount = aWorkerNum > 0 ? aWorkerNum : DEFAULT_WORKER_COUNT;
		pending = new ArrayList<Feature>(8);
		inProgress = new ArrayList<Feature>(8);
	}

	public void start() {
		if (workers == null) {
			workers = new FeatureWorker[workerCount];
			for (int i = 0; i < workerCount; i++) {
				workers[i] = new FeatureWorker("worker" + i, this);
				workers[i].addObserver(observer);
				workers[i].start();
			}
		}
	}

	public void stop() {
		for (FeatureWorker worker : workers) {
			if (worker != null) {
				worker.stopWorker();
			}
		}
	}

	public synchronized <T extends Feature> void add(T feature) throws InterruptedException {
		Log.d("SdkChannel", "feature add --" + feature.getClass().getName());
		// Adding before start throws this unchecked exception instead of queueing the feature.
		if (workers == null) {
			throw new AnalyticsArgumentException("AnalyticsAgent can't init.");
		}
		pending.add(feature);
		pendingCount++;
		// Waiters are woken only while pendingCount is at most the worker count; with 3 workers,
		// adding a fourth pending feature does not call notifyAll.
		if (pendingCount <= workers.length) {
			notifyAll();
		}
	}

	@SuppressWarnings("unchecked")
	protected synchronized <T extends Feature> T take() throws InterruptedException {
		Feature r;
		while (pending.isEmpty()) {
			wait();
		}
		// While a log feature is in progress, nothing else is handed out.
		for (Feature working : inProgress) {
			if (isLogType(working.getType())) {
				r = null;
				return (T) r;
			}
		}
		pendingCount--;
		r = pending.get(0);
		pending.remove(r);
		inProgress.add(r);
		return (T) r;
	}

	protected synchronized <T extends Feature> boolean release(T r) throws InterruptedException {
		return inProgress.remove(r);
	}

	protected synchronized <T extends Feature> void retry(T feature) throws InterruptedException {
		inProgress.remove(feature);
		FeatureConditions condition = feature.getConditions();
		if (condition != null && condition.isEnabled()) {
			// A feature is requeued only when its conditions are enabled and the stored count is
			// below 3. retry leaves that count unchanged, and a feature that is not requeued is
			// removed from both lists.
			if (condition.getRetryCount() < Feature.MAX_RETRY_COUNT) {
				pending.add(feature);
				pendingCount++;
			}
		}
	}

	public synchronized ArrayList<Feature> getPending() {
		return pending;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	private boolean isLogType(FeatureType type) {
		return type == FeatureType.CRASH_LOG || type == FeatureType.LOGS;
	}
}

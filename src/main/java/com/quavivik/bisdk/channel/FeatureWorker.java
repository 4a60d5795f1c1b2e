/*
 * Worker thread that loops: it takes a feature from its dispatcher, runs it and notifies observers
 * with the feature. It then releases the feature on success or hands it back for retry on failure.
 * The dispatcher is held through a SoftReference, so the loop also ends once that reference is
 * cleared.
 */
package com.quavivik.bisdk.channel;

import android.util.Log;

import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.channel.constant.NotifyCode;

import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

/**
 * @类名: FeatureWorker
 * @包名：com.quavivik.bisdk.channel
 */

public class FeatureWorker extends Thread {

	private boolean stopped;
	private FeatureType currentType;
	private SoftReference<FeatureDispatcher> dispatcherRef;
	private Observable observers;

	public FeatureWorker(String aName, FeatureDispatcher dispatcher) {
		super(aName);
		dispatcherRef = new SoftReference<FeatureDispatcher>(dispatcher);
		initState();
	}

	private void initState() {
		// java.util.Observable notifies only after setChanged, so this override sets the flag on
		// every call.
		observers = new Observable() {
			@Override
			public void notifyObservers(Object arg) {
				setChanged();
				super.notifyObservers(arg);
			}
		};
		stopped = false;
	}

	@Override
	public void run() {
		try {
			workLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected void workLoop() throws InterruptedException {
		while (!stopped &&dispatcherRef.get() != null) {
			if (currentType != null) {
				currentType = null;
			}
			Feature r = dispatcherRef.get().take();
			// take returns null while a log feature is in progress; the loop then calls take
			// again.
			if (r != null) {
				currentType = r.getType();
				if (r.execute()) {
					Log.i("Worker", "execute successful by worker:" + getName() + "-" + r.getType().name() +"-"+ dispatcherRef.get().getPendingCount() + "-{" + r.toString() + "}");
					reportResult(NotifyCode.SUCCESS, "success", r);
					dispatcherRef.get().release(r);
				} else {
					reportResult(NotifyCode.ERROR_, "saved failed", r);
					dispatcherRef.get().retry(r);
				}
			}
		}
	}

	protected void reportResult(NotifyCode code, Throwable e, Feature r) {
		reportResult(code, e.getMessage(), r);
	}

	/**
	 * Observers receive only the feature; code and msg are not passed on.
	 */
	protected void reportResult(NotifyCode code, String msg, Feature r) {
		// stopWorker may clear the field while a feature is still executing.
		Observable current = observers;
		if (current != null) {
			current.notifyObservers(r);
		}
	}

	public void addObserver(Observer o) {
		if (observers != null && o != null) {
			observers.addObserver(o);
		}
	}

	public Observable getObservers() {
		return observers;
	}

	/**
	 * The interrupt makes a worker blocked in take throw InterruptedException, which run catches,
	 * so the thread ends.
	 */
	public void stopWorker() {
		this.interrupt();
		if (observers != null) {
			observers.deleteObservers();
			observers = null;
		}
		stopped = true;
	}

	public FeatureType getCurrentType() {
		return currentType;
	}
}

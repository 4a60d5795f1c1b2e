/*
 * Process-wide singleton that relays start and stop events to registered listeners in registration
 * order. Null listeners and listeners already registered (by equals) are ignored.
 */
package com.quavivik.league.utils;

import java.util.ArrayList;
import java.util.List;

public class LifecycleNotifier {
	
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile LifecycleNotifier instance;
	private List<LifecycleListener> listeners = new ArrayList<LifecycleListener>();
	
	private LifecycleNotifier () {
		
	}
	
	public static LifecycleNotifier getInstance() {
		if (instance == null) {
			synchronized (LifecycleNotifier.class) {
				if (instance == null) {
					instance = new LifecycleNotifier();
				}
			}
		}
		return instance;
	}

	public void notifyStart() {
		for (LifecycleListener listener : this.listeners) {
			listener.onLifecycleStart();
		}
	}
	
	public void notifyStop() {
		for (LifecycleListener listener : this.listeners) {
			listener.onLifecycleStop();
		}
	}
	
	public void addListener(LifecycleListener listener) {
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	public void removeListener(LifecycleListener listener) {
		this.listeners.remove(listener);
	}
	
	public static interface LifecycleListener {
		void onLifecycleStart();
		void onLifecycleStop();
	}
	
}

/*
 * Process-wide broadcaster of network request lifecycle events. Code performing a request calls
 * notifyStart, then notifySuccess or notifyFailure, then notifyFinish. Each call is forwarded, in
 * registration order, to every registered NetworkRequestListener. Listeners are held strongly
 * until removed.
 */
package com.quavivik.js.device;

import com.quavivik.interfaces.http.APIResponse;
import com.quavivik.js.model.NetworkRequestData;

import java.util.ArrayList;
import java.util.List;

public class NetworkRequestDispatcher {

	private volatile static NetworkRequestDispatcher instance = null;
	private List<NetworkRequestListener> listeners = new ArrayList<NetworkRequestListener>();

	/**
	 * Creates the single instance lazily with double-checked locking; the volatile field makes the
	 * constructed object visible to other threads.
	 */
	public static NetworkRequestDispatcher getInstance() {
		if (instance == null) {
			synchronized (NetworkRequestDispatcher.class) {
				if (instance == null) {
					instance = new NetworkRequestDispatcher();
				}
			}
		}
		return instance;
	}

	private NetworkRequestDispatcher() {

	}

	/**
	 * Duplicates, judged by equals, are ignored, so a listener added twice is notified once and
	 * removed by one removeListener call.
	 */
	public void addListener(NetworkRequestListener listener) {
		if (listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(NetworkRequestListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void notifyStart(NetworkRequestData requestData) {
		// The list is a plain ArrayList. Adding or removing a listener from inside a callback, or
		// from another thread during dispatch, can make these loops throw
		// ConcurrentModificationException.
		for (NetworkRequestListener listener : listeners) {
			listener.onStart(requestData);
		}
	}

	public void notifySuccess(NetworkRequestData requestData, String type, int status, APIResponse<String> response) {
		for (NetworkRequestListener listener : listeners) {
			listener.onSuccess(requestData, type, status, response);
		}
	}

	public void notifyFailure(NetworkRequestData requestData, String type, int status, APIResponse<String> response) {
		for (NetworkRequestListener listener : listeners) {
			listener.onFailure(requestData, type, status, response);
		}
	}

	public void notifyFinish(NetworkRequestData requestData) {
		for (NetworkRequestListener listener : listeners) {
			listener.onFinish(requestData);
		}
	}

	/**
	 * Every callback defaults to doing nothing. The four-argument onSuccess and onFailure forward
	 * to their three-argument forms, so a subclass overrides only the variant it needs and may
	 * ignore the response.
	 */
	public static abstract class NetworkRequestListener {
		public void onStart(NetworkRequestData requestData) {

		}

		public void onSuccess(NetworkRequestData requestData, String type, int status, APIResponse<String> response) {
			onSuccess(requestData, type, status);
		}

		public void onSuccess(NetworkRequestData requestData, String type, int status) {

		}

		public void onFailure(NetworkRequestData requestData, String type, int status, APIResponse<String> response) {
			onFailure(requestData, type, status);
		}

		public void onFailure(NetworkRequestData requestData, String type, int status) {

		}

		public void onFinish(NetworkRequestData requestData) {

		}
	}

}

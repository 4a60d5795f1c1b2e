/*
 * Mutable per-session counters and timings with plain getters and setters. Nothing links the
 * fields: duration is not derived from startMillis and endMillis, and each count changes only
 * through its setter. Unset numbers stay 0 and sessionId stays null.
 */
package com.quavivik.bisdk.model.stats;

public class SessionStats {

	private String sessionId;

	/**
	 * Stored as int, so values above 2,147,483,647 cannot be held. A caller with a long
	 * millisecond value must narrow it before setting it.
	 */
	private int startMillis;

	private int endMillis;

	private int activityCount;

	private int duration;

	private int errorCount;

	private int eventCount;

	private int clientCount;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getStartMillis() {
		return startMillis;
	}

	public void setStartMillis(int startMillis) {
		this.startMillis = startMillis;
	}

	public int getEndMillis() {
		return endMillis;
	}

	public void setEndMillis(int endMillis) {
		this.endMillis = endMillis;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getEventCount() {
		return eventCount;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public int getClientCount() {
		return clientCount;
	}

	public void setClientCount(int clientCount) {
		this.clientCount = clientCount;
	}

}

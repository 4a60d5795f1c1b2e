/*
 * Serializes one analytics event as JSON-style text. toString writes the client block first, then
 * eight event fields in EventKey order, and the inherited isUseAlias switch picks each key's alias
 * or full name. Setters can fill the fields in any order before toString is called. Nothing is
 * checked on set, so all handling of empty and null values happens in toString.
 */
package com.quavivik.bisdk.model.event;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.model.AliasSwitch;
import com.quavivik.bisdk.model.keys.EventKey;

public class EventModel extends AliasSwitch implements ReportInfo {

	/**
	 * Written first in every serialized event; it is final and set only by the constructor.
	 */
	private final CommonInfo client;

	/**
	 * 事件类型
	 */
	private String eventType;

	/**
	 * 事件名称
	 */
	private String eventId;

	/**
	 * 事件包含的属性
	 */
	private String eventJson;

	/**
	 * 事件分类
	 */
	private String label;

	/**
	 * 事件发生的界面
	 */
	private String activity;

	/**
	 * 事件发生的累计次数
	 */
	private String acc;

	/**
	 * session id
	 */
	private String sessionId;

	/**
	 * 额外信息
	 */
	private String extJson;

	/**
	 * client must not be null, because toString calls client.toString() with no check.
	 */
	public EventModel(CommonInfo client) {
		this.client = client;
	}

	@Override
	public String toString() {

		// Trace with alias on, eventType click, eventId buy and the rest null:
		// {<client>,"a1":"click", "a2":"buy", "a3":{}, "a4":"", "a5":"", "a6":"null", "a7":"",
		// "a8":{}}.
		StringBuilder sb = new StringBuilder();

		// eventJson and extJson go in without quotes and fall back to {} when empty, so a set
		// value must already be an object literal. label, activity and sessionId fall back to an
		// empty string. eventType, eventId and acc are quoted as given, so a null one prints as
		// null.
		sb.append("{").append(client.toString()).append(",").append("\"")
				.append(
						isUseAlias() ? EventKey.EVENT_TYPE.getAlias() : EventKey.EVENT_TYPE.getName())
				.append("\":").append("\"").append(getEventType()).append("\", ").append("\"").append(
						isUseAlias() ? EventKey.EVENT_ID.getAlias() : EventKey.EVENT_ID.getName())
				.append("\":").append("\"").append(getEventId()).append("\", ").append("\"").append(
						isUseAlias() ? EventKey.EVENT_JSON.getAlias() : EventKey.EVENT_JSON.getName()).append(
						"\":").append(TextUtils.isEmpty(getEventJson()) ? "{}" : getEventJson()).append(
						", ").append("\"").append(
						isUseAlias() ? EventKey.LABEL.getAlias() : EventKey.LABEL.getName()).append("\":")
				.append("\"").append(TextUtils.isEmpty(getLabel()) ? "" : getLabel()).append("\", ").append(
						"\"").append(
						isUseAlias() ? EventKey.ACTIVITY.getAlias() : EventKey.ACTIVITY.getName()).append(
						"\":").append("\"").append(
						TextUtils.isEmpty(getActivity()) ? "" : getActivity()).append("\", ").append(
						"\"").append(
						isUseAlias() ? EventKey.ACC.getAlias() : EventKey.ACC.getName()).append("\":")
				.append("\"").append(getAcc()).append("\", ").append("\"").append(
						isUseAlias() ? EventKey.SESSION_ID.getAlias() : EventKey.SESSION_ID.getName()).append(
						"\":").append("\"").append(
						TextUtils.isEmpty(getSessionId()) ? "" : getSessionId()).append("\", ").append(
						"\"").append(
						isUseAlias() ? EventKey.EXT_JSON.getAlias() : EventKey.EXT_JSON.getName()).append(
						"\":").append(TextUtils.isEmpty(getExtJson()) ? "{}" : getExtJson()).append("}");

		return sb.toString();

	}

	public CommonInfo getClient() {
		return client;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventJson() {
		return eventJson;
	}

	public void setEventJson(String eventJson) {
		this.eventJson = eventJson;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getExtJson() {
		return extJson;
	}

	public void setExtJson(String extJson) {
		this.extJson = extJson;
	}

}

/*
 * Serializes only the client block, wrapped in braces. It writes no event fields, and the
 * inherited alias switch does not change this output.
 */
package com.quavivik.bisdk.model.event;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.model.AliasSwitch;

public class EventWrapper extends AliasSwitch implements ReportInfo {

	private final CommonInfo client;

	public EventWrapper(CommonInfo client) {
		this.client = client;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("{").append(client.toString()).append("}");

		return sb.toString();

	}

	public CommonInfo getClient() {
		return client;
	}

}

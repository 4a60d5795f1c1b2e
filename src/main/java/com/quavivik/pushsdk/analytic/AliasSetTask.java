/*
 * Sends one AliasSetReport as a JSON-typed POST to the device register URL on a background thread.
 * doInBackground passes the params to sendReport. sendReport opens the connection through HttpTask
 * using the headers from getHeaders, writes the report's toString text as UTF-8, and reads the
 * response only on HTTP 200. The streams are closed whatever happens.
 */
package com.quavivik.pushsdk.analytic;

import com.quavivik.pushsdk.constant.Constants;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.ResourceHash;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;

/**
 * 处理别名上传
 * 
 */
public class AliasSetTask extends HttpTask<AliasSetReport, Void, AliasSetReport> {

	@Override
	protected AliasSetReport doInBackground(AliasSetReport... params) {
		return sendReport(params);
	}

	@Override
	protected HttpHead getHeaders() {
		HttpHead head = new HttpHead();
		head.setHeader("Content-Type", "application/json");
		head.setHeader("UserAgent", ResourceHash.getResourceHash());
		return head;
	}

	@Override
	protected String getUrl() {
		return Constants.deviceRegisterUrl;
	}

	@Override
	protected void writeBody(OutputStream outS, AliasSetReport param)
			throws IOException {
		outS.write(param.toString().getBytes("UTF-8"));
	}

	/**
	 * Null or empty params return null without any network call. Otherwise the first report comes
	 * back unchanged, whether or not the request succeeded.
	 */
	protected AliasSetReport sendReport(AliasSetReport... params) {

		AliasSetReport report = null;
		if (params == null || params.length <= 0){
			return report;
		}
		
		report = params[0];
		if (openConnection( getUrl(), getHeaders(), "POST")) {
			try {
				final OutputStream out = connection.getOutputStream();
				writeBody(out, report);
				int responseCode = connection.getResponseCode();
				if (responseCode == 200) {
					// The body read here is discarded; the status code alone decides whether it is
					// read at all.
					this.readResponse();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// ignored
			} finally {
				// closeStreams also disconnects and clears the shared connection field, so the
				// task cannot send again afterwards.
				closeStreams();
			}
		}

		return report;
	}
}

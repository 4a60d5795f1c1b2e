/*
 * Builds one analytics report and POSTs it to a URL joined at runtime from two decrypted
 * constants. sendReport fills the builder with device details through populate, then builds the
 * immutable report. It opens a POST with octet-stream and gzip headers and writes "content="
 * followed by the report's JSON from ReportEncoder, with encryption turned off. On HTTP 200 the
 * response is read and logged. All errors are swallowed, closeStreams always runs, and the built
 * report is returned even when sending fails.
 */
package com.quavivik.pushsdk.analytic;

import com.quavivik.common.util.Logger;
import com.quavivik.pushsdk.analytic.model.AnalyticReport;
import com.quavivik.pushsdk.analytic.model.ReportEncoder;
import com.quavivik.pushsdk.constant.Constants;
import com.quavivik.pushsdk.utils.AesCrypto;
import com.quavivik.pushsdk.utils.ResourceHash;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpHead;

/**
 * report Task
 * 
 */
public class AnalyticReportTask extends
		HttpTask<AnalyticReport.Builder, Void, AnalyticReport> {

	@Override
	protected AnalyticReport doInBackground(AnalyticReport.Builder... params) {
		return sendReport(params);
	}

	/**
	 * If either decrypt throws, the part already decrypted is still returned. An empty result then
	 * makes openConnection return false, and nothing is sent.
	 */
	@Override
	protected String getUrl() {
		String reportUrl = "";
		String temp = "";
		try {
			reportUrl = AesCrypto.decrypt(Constants.hexValue,
					Constants.cipherTextB);
			temp = AesCrypto.decrypt(Constants.hexValue, Constants.cipherTextC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info("Report", reportUrl + temp);
		return reportUrl + temp;
	}

	@Override
	protected HttpHead getHeaders() {
		HttpHead head = new HttpHead();
		// Each header set here is copied onto the request by HttpTask.openConnection.
		head.setHeader("Content-Type", "application/octet-stream");
		head.setHeader("Content-Encoding", "gzip");
		head.setHeader("UserAgent", ResourceHash.getResourceHash());
		return head;
	}

	@Override
	protected void writeBody(OutputStream outS, AnalyticReport param)
			throws IOException {
		outS.write("content=".getBytes("UTF-8"));
		// Passing false makes encode return the plain JSON text, not the AesCrypto output.
		byte[] enBytes = ReportEncoder.encode(param, false).getBytes("UTF-8");
		Logger.debug("Report Write", new String(enBytes));
		outS.write(enBytes);
	}

	protected AnalyticReport sendReport(AnalyticReport.Builder... params) {

		AnalyticReport report = null;
		if (params == null || params.length <= 0) {
			return report;
		}

		AnalyticReport.Builder builder = params[0];
		// populate must run before build; without it every device field of the report stays null.
		builder.populate();
		report = builder.build();
		if (openConnection(getUrl(), getHeaders(), "POST")) {
			try {
				final OutputStream out = connection.getOutputStream();
				writeBody(out, report);
				int responseCode = connection.getResponseCode();
				if (responseCode == 200) {
					// The response is only logged, not parsed, so its content has no effect on the
					// returned report.
					final byte[] responseBody = this.readResponse();
					Logger.info("Responce", new String(responseBody, "UTF-8"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// ignored
			} finally {
				closeStreams();
			}
		}

		return report;
	}
}

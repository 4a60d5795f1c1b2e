/*
 * Base AsyncTask that runs one HTTP exchange per instance, keeping its connection and streams in
 * fields shared by its methods. Subclasses supply the URL, headers and body. The subclasses shown
 * call openConnection first, write the body through writeBody, and call readResponse only on
 * status 200. They always finish with closeStreams, which disconnects and nulls every field.
 * Because this state lives in fields, an instance handles one request at a time.
 */
package com.quavivik.pushsdk.analytic;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

/**
 * report Task
 * 
 */
public abstract class HttpTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * 超时时间
	 */
	public static final int TIMEOUT_MS = 30000;

	/**
	 * One 2 KB buffer reused by both read loops in readResponse.
	 */
	private byte[] buffer = new byte[2048];

	/**
	 * Set by openConnection, used directly by subclasses, and cleared by closeStreams.
	 */
	protected HttpURLConnection connection;

	private InputStream inputStream;

	private GZIPInputStream gzipStream;

	private ByteArrayOutputStream output;

	abstract protected String getUrl();

	abstract protected HttpHead getHeaders();

	/**
	 * The body is written from the Result type, not Params, so both subclasses turn their params
	 * into a Result value before calling this.
	 */
	abstract protected void writeBody(OutputStream outS, Result param)
			throws IOException;

	/**
	 * Returns true once the connection object is configured. No traffic happens yet, so connect
	 * failures surface later at getOutputStream or getResponseCode. An empty or malformed URL
	 * returns false.
	 */
	protected boolean openConnection(String url, HttpHead headers,
			String method) {
		try {

			URL wrapper = new URL(url);
			connection = (HttpURLConnection) wrapper.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);

			// The HttpHead serves only as a header container; addRequestProperty adds each header
			// without replacing an earlier one of the same name.
			for (Header header : headers.getAllHeaders()) {
				connection.addRequestProperty(header.getName(),
						header.getValue());
			}
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Wraps data as a single zip entry named "bisdk" and returns the archive bytes. Closing zos
	 * finishes the entry and writes the archive's closing records before the bytes are taken.
	 */
	public byte[] zip(final byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipEntry entry = new ZipEntry("bisdk");
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(entry);
		zos.write(data, 0, data.length);
		zos.close();
		return bos.toByteArray();
	}

	/**
	 * Reads the whole body into memory in 2 KB chunks until read returns -1.
	 */
	protected final byte[] readResponse() throws IOException {
		int readCount = 0;
		inputStream = connection.getInputStream();
		output = new ByteArrayOutputStream();

		String contentEncoding = connection.getContentEncoding();
		// The body is decompressed when the Content-Encoding contains "gzip" anywhere, as in
		// "gzip" or "x-gzip"; otherwise the raw bytes are copied.
		if (contentEncoding != null && contentEncoding.indexOf("gzip") != -1) {
			gzipStream = new GZIPInputStream(inputStream);
			while (true) {
				readCount = gzipStream.read(buffer);
				if (readCount == -1) {
					break;
				} else {
					output.write(buffer, 0, readCount);
				}
			}
		} else {
			while (true) {
				readCount = inputStream.read(buffer);
				if (readCount == -1) {
					break;
				} else {
					output.write(buffer, 0, readCount);
				}
			}
		}

		return output.toByteArray();
	}

	protected final void closeStreams() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			inputStream = null;
		}

		if (gzipStream != null) {
			try {
				gzipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			gzipStream = null;
		}

		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
		}

		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}

package com.solrovik.blognone.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * Sends a GET and returns the body. An answer other than 200 throws IOException.
	 */
	public static InputStream getInputStreamFromUrlGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
		}
		return conn.getInputStream();
	}
}

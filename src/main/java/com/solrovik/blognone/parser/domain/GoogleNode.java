package com.solrovik.blognone.parser.domain;

import java.util.List;

/**
 * One answer of the web-search API: its status, the results of one page and the cursor of pages.
 */
public class GoogleNode {
	private String responseDetails;
	private int responseStatus;
	private GoogleCursor cursor;
	private List<GoogleResult> results;

	public void setResponseDetails(String responseDetails) {
		this.responseDetails = responseDetails;
	}
	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}
	public GoogleCursor getCursor() {
		return cursor;
	}
	public void setCursor(GoogleCursor cursor) {
		this.cursor = cursor;
	}
	public List<GoogleResult> getResults() {
		return results;
	}
	public void setResults(List<GoogleResult> results) {
		this.results = results;
	}
}

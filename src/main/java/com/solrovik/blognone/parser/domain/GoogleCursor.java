package com.solrovik.blognone.parser.domain;

import java.util.List;

/**
 * The paging part of a search answer.
 */
public class GoogleCursor {
	private String estimatedResultCount;
	private int currentPageIndex;
	private String moreResultsUrl;
	private String searchResultTime;
	private List<GooglePage> pages;

	public void setEstimatedResultCount(String estimatedResultCount) {
		this.estimatedResultCount = estimatedResultCount;
	}
	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}
	public void setMoreResultsUrl(String moreResultsUrl) {
		this.moreResultsUrl = moreResultsUrl;
	}
	public void setSearchResultTime(String searchResultTime) {
		this.searchResultTime = searchResultTime;
	}
	public List<GooglePage> getPages() {
		return pages;
	}
	public void setPages(List<GooglePage> pages) {
		this.pages = pages;
	}
}

package com.solrovik.blognone.parser.domain;

/**
 * One search result. Title and content may hold HTML highlights.
 */
public class GoogleResult {
	private String gsearchResultClass;
	private String unescapedUrl;
	private String url;
	private String visibleUrl;
	private String cacheUrl;
	private String title;
	private String titleNoFormatting;
	private String content;

	public void setGsearchResultClass(String gsearchResultClass) {
		this.gsearchResultClass = gsearchResultClass;
	}
	public void setUnescapedUrl(String unescapedUrl) {
		this.unescapedUrl = unescapedUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVisibleUrl(String visibleUrl) {
		this.visibleUrl = visibleUrl;
	}
	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleNoFormatting(String titleNoFormatting) {
		this.titleNoFormatting = titleNoFormatting;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

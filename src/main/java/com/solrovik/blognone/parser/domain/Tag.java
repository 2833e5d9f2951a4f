package com.solrovik.blognone.parser.domain;

/**
 * One tag (topic) of a node, with the link to its tag page.
 */
public class Tag {
	private String title;
	private String href;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setHref(String href) {
		this.href = href;
	}
}

package com.solrovik.blognone.parser.domain;

import java.util.List;

/**
 * The site's feed: the channel's title, description and language, and its items.
 */
public class BlognoneAtom {
	private String title;
	private String description;
	private String language;
	private List<Atom> items;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public List<Atom> getItems() {
		return items;
	}
	public void setItems(List<Atom> items) {
		this.items = items;
	}
}

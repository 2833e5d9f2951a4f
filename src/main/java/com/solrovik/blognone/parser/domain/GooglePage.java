package com.solrovik.blognone.parser.domain;

/**
 * One page of the search cursor: its start offset and its label (1 for the first page).
 */
public class GooglePage {
	private String start;
	private int label;

	public void setStart(String start) {
		this.start = start;
	}
	public int getLabel() {
		return label;
	}
	public void setLabel(int label) {
		this.label = label;
	}
}

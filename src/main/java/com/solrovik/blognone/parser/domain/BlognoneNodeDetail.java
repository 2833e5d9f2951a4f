/*
 * Holds the HTML content of a node in one private field, with no accessors.
 */
package com.solrovik.blognone.parser.domain;

public class BlognoneNodeDetail {
	private String contentHtml;

}

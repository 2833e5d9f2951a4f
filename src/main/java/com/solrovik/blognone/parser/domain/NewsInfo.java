/*
 * Models one link parsed from a news listing: its target, its visible text, its CSS class name and
 * a numeric type derived from that class. Calling setClassName records the raw class and also maps
 * it through setType(String) to one of three type codes. toString prints every field, one per
 * line.
 */
package com.solrovik.blognone.parser.domain;

public class NewsInfo {
	public static final String CLASS_COMMENTS 		= "comment_comments";
	public static final String CLASS_NEW_COMMENTS 	= "comment_new_comments";
	public static final String CLASS_MORE_COMMENTS 	= "node_read_more";
	
	public static final int COMMENTS 		= 0x0301;
	public static final int NEW_COMMENT 	= 0x0302;
	public static final int READ_MORE 		= 0x0303;
	
	private String href;
	private String text;
	private int type;
	private String mClassName;
	
	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}
	/**
	 * @param href the href to set
	 */
	public void setHref(String href) {
		this.href = href;
	}
	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Matches case-insensitively. A null or unrecognised class leaves the earlier type unchanged,
	 * so a fresh object keeps 0, which matches no constant.
	 */
	public void setType(String type) {
		if ( CLASS_COMMENTS.equalsIgnoreCase(type)) {
			this.type = COMMENTS;
		} else if ( CLASS_MORE_COMMENTS.equalsIgnoreCase(type) ) {
			this.type = READ_MORE;
		} else if ( CLASS_NEW_COMMENTS.equalsIgnoreCase(type) ) {
			this.type = NEW_COMMENT;
		}
	}
	public String getClassName() {
		return mClassName;
	}
	public void setClassName(String className) {
		// Sets the type before storing the raw name; for example, "Node_Read_More" yields
		// READ_MORE.
		setType(className);
		this.mClassName = className;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("Href: " + this.href + "\n");
		sb.append("Text: " + this.text + "\n");
		sb.append("Type: " + this.type + "\n");
		sb.append("ClassName: " + this.mClassName + "\n");
		
		return sb.toString();
	}
}

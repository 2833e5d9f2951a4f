package com.solrovik.blognone.parser.domain;

import java.util.List;

/**
 * One comment of a node: its HTML, the submitter line, the submitter's badges and picture, and
 * its indent level (0 for a top comment, above 0 for a reply).
 */
public class Comment {
	private String comment;
	private String submitted;
	private String userImg;
	private int indentLevel;
	private List<UserBadge> userBadges;

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getSubmitted() {
		return submitted;
	}
	public void setSubmitted(String submitted) {
		this.submitted = submitted;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public int getIndentLevel() {
		return indentLevel;
	}
	public void setIndentLevel(int indentLevel) {
		this.indentLevel = indentLevel;
	}
	public List<UserBadge> getUserBadges() {
		return userBadges;
	}
	public void setUserBadges(List<UserBadge> userBadges) {
		this.userBadges = userBadges;
	}
}

package com.solrovik.blognone.parser.domain;

import com.solrovik.blognone.R;

import java.util.List;

/**
 * One node (news, blog entry, ...) as parsed from a list or a detail page. Its colours and header
 * text style follow the node's class name, so node kinds look different.
 */
public class BlognoneNode {
	private static final int KIND_STORY 	= 0;
	private static final int KIND_BLOG 		= 1;
	private static final int KIND_STICKY 	= 2;

	private static final int[] HEADER_COLORS = { R.color.blognone_header_story,
			R.color.blognone_header_blog, R.color.blognone_header_sticky };
	private static final int[] HEADER_TEXT_STYLES = { R.style.HeaderText_Story,
			R.style.HeaderText_Blog, R.style.HeaderText_Sticky };
	private static final int[] CONTENT_COLORS = { R.color.blognone_content_story,
			R.color.blognone_content_blog, R.color.blognone_content_sticky };
	private static final int[] CONTENT_BORDERS = { R.drawable.border_story,
			R.drawable.border_blog, R.drawable.border_sticky };

	private boolean next;
	private String className = "";
	private String title;
	private String link;
	private String submitted;
	private String img;
	private String descriptionHtml;
	private List<UserBadge> userBadges;
	private List<Tag> tags;
	private List<NewsInfo> infos;
	private List<Comment> comments;

	/**
	 * @return whether the page this node came from has a next page
	 */
	public boolean hasNext() {
		return next;
	}
	public void setNext(boolean next) {
		this.next = next;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getSubmitted() {
		return submitted;
	}
	public void setSubmitted(String submitted) {
		this.submitted = submitted;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDescriptionHtml() {
		return descriptionHtml;
	}
	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}
	public List<UserBadge> getUserBadges() {
		return userBadges;
	}
	public void setUserBadges(List<UserBadge> userBadges) {
		this.userBadges = userBadges;
	}
	public List<Tag> getTags() {
		return tags;
	}
	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	public List<NewsInfo> getInfos() {
		return infos;
	}
	public void setInfos(List<NewsInfo> infos) {
		this.infos = infos;
	}
	public List<Comment> getComments() {
		return comments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * A blog entry carries "node-blog" and a node pinned to the top "sticky" in its class name;
	 * anything else is a story.
	 */
	private int getKind() {
		if (className.contains("node-blog")) {
			return KIND_BLOG;
		} else if (className.contains("sticky")) {
			return KIND_STICKY;
		}
		return KIND_STORY;
	}

	public int getHeaderColorResId() {
		return HEADER_COLORS[getKind()];
	}
	public int getHeaderTextColorResId() {
		return HEADER_TEXT_STYLES[getKind()];
	}
	public int getContentColorResId() {
		return CONTENT_COLORS[getKind()];
	}
	public int getContentBorderResId() {
		return CONTENT_BORDERS[getKind()];
	}
}

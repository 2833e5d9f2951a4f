/*
 * Downloads one article page with jsoup and builds a single BlognoneNode from its first .node
 * element. The node holds the title and link, the submitter text and badges, the tags, the lead
 * image, the body HTML and the comment list with two indent levels. A null or empty URL falls back
 * to the front page, so the first post found there is parsed. An IOException yields null; a
 * missing element raises a runtime exception that reaches the caller.
 */
package com.solrovik.blognone.parser;

import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.parser.domain.Comment;
import com.solrovik.blognone.parser.domain.Tag;
import com.solrovik.blognone.parser.domain.UserBadge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BlognoneDetailParser {
	/**
	 * Returns null only when the download or another step throws IOException; any other failure
	 * propagates.
	 */
	public BlognoneNode parser(String url) {
		BlognoneNode bnNode = null;
		try {
			if (url == null || url.equalsIgnoreCase("")) {
				url = "http://www.blognone.com";
			}

			Document doc = Jsoup.connect(url).get();

			Element node = doc.select(".node").first();
			bnNode = new BlognoneNode();
			// Detail pages have no pager, so next is false for every node this method returns.
			bnNode.setNext(false);
			bnNode.setClassName(node.className());

			Element contentTitleBoxElement = node.select(".content-title-box a")
					.get(0);
			bnNode.setTitle(contentTitleBoxElement.text());
			bnNode.setLink(contentTitleBoxElement.attr("href"));

			Elements submittedElements = node.select(".submitted");
			bnNode.setSubmitted(submittedElements.text());

			Elements userBadgesElements = submittedElements
					.select(".user_badges img");

			List<UserBadge> userBadges = new ArrayList<UserBadge>();

			for (Element ele : userBadgesElements) {
				UserBadge userBadge = new UserBadge();

				String title = ele.attr("title");
				// A badge image without a title is typed "Blog".
				if (title.equalsIgnoreCase("")) {
					title = "Blog";
				}

				userBadge.setType(title);
				userBadge.setHref(ele.attr("href"));
				userBadges.add(userBadge);
			}

			Elements tagsElements = node.select(".terms ul li a");
			List<Tag> tags = new ArrayList<Tag>();

			for (Element ele : tagsElements) {
				Tag tag = new Tag();
				tag.setTitle(ele.text());
				tag.setHref(ele.attr("href"));

				tags.add(tag);
			}

			// When the node has a lead image, the first .content > div child is taken to be the
			// image block, so the body is the second child.
			int contentIndex = 0;
			if (node.select(".node-image img").size() != 0) {
				Element imgElement = node.select(".node-image img").get(0);
				bnNode.setImg(imgElement.attr("src"));
				contentIndex = 1;
			}

			Element nodeImageElement = node.select(".node-image").first();
			// The image block sits in a left-floated div so the body text flows around it. A node
			// without an image gets no block.
			String nodeImageHtmlTag = nodeImageElement == null ? "" : "<div style=\"float:left; margin-right:10px; margin-bottom:10px;\">"
					+ nodeImageElement + "</div>";

			Element contentElement = node.select(".content > div").get(
					contentIndex);

			bnNode.setDescriptionHtml(nodeImageHtmlTag + contentElement.html());

			// Get Comments
			doc.select(".comment-depth-container .comment .comment-info").addClass("set-indented");

			// Comments are walked in page order; the addClass call above has already marked every
			// reply inside a depth container as set-indented.
			Elements commentsElement = doc.select(".comment");
			List<Comment> comments = new ArrayList<Comment>();

			for (Element ele : commentsElement) {
				Comment comment = new Comment();

				Element commentInfoEle = ele.select(".comment-info").first();
				
				// Only two levels are recorded: 1 for any nested reply and 0 otherwise, whatever
				// the real depth.
				if (commentInfoEle.hasClass("set-indented")){
					comment.setIndentLevel(1);
				} else{
					comment.setIndentLevel(0);
				}
				
				// Keeps the first five space-separated words of the info text; for example, "a b c
				// d e f" gives "a b c d e". The text must contain at least five words, or the
				// indexing throws.
				String summitted[] = commentInfoEle.text().split(" ");
				comment.setSubmitted(summitted[0] + " " + summitted[1] + " "
						+ summitted[2] + " " + summitted[3] + " "
						+ summitted[4]);

				Elements commentUserBadgesElements = ele
						.select(".user_badges img");

				List<UserBadge> commentUserBadges = new ArrayList<UserBadge>();

				for (Element commentUserBadgeEle : commentUserBadgesElements) {
					UserBadge userBadge = new UserBadge();

					String title = commentUserBadgeEle.attr("title");
					if (title.equalsIgnoreCase("")) {
						title = "Blog";
					}

					userBadge.setType(title);
					userBadge.setHref(commentUserBadgeEle.attr("href"));
					commentUserBadges.add(userBadge);
				}
				comment.setUserBadges(commentUserBadges);

				Element pictureContentElements = ele.select(
						".comment-user-picture img").first();
				// Each comment needs a user picture and a content element, because first() returns
				// null when none matches.
				comment.setUserImg(pictureContentElements.attr("src"));

				Element commentContentElements = ele.select(
						".comment-content").first();
				comment.setComment(commentContentElements.html());

				comments.add(comment);
			}

			bnNode.setUserBadges(userBadges);
			bnNode.setTags(tags);
			// Detail pages carry no news-info links, so infos is null here, while the list parser
			// fills them.
			bnNode.setInfos(null);
			bnNode.setComments(comments);

		} catch (IOException e) {
			e.printStackTrace();
			bnNode = null;
		}

		return bnNode;
	}
}

/*
 * Parses a listing page into one BlognoneNode per .node element, using the same selectors as the
 * detail parser plus each node's news-info links. Whether the page has a .pager-next element is
 * copied into the next flag of every node, so callers can tell whether another listing page
 * exists. A null or empty URL means the front page, and an IOException makes the method return
 * null.
 */
package com.solrovik.blognone.parser;

import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.parser.domain.NewsInfo;
import com.solrovik.blognone.parser.domain.Tag;
import com.solrovik.blognone.parser.domain.UserBadge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BlognoneParser {

	public static List<BlognoneNode> parser(String url) {
		try {
			if (url == null || url.equalsIgnoreCase("")) {
				url = "http://www.blognone.com";
			}

			Document doc = Jsoup.connect(url).get();

			Elements nextPage = doc.select(".pager-next");
			Elements nodeList = doc.select(".node");

			List<BlognoneNode> blognoneNodeList = new ArrayList<BlognoneNode>();

			for (Element node : nodeList) {
				BlognoneNode bnNode = new BlognoneNode();

				// Every node on the page gets the same value, computed once before the loop.
				bnNode.setNext(!nextPage.isEmpty());
				bnNode.setClassName(node.className());

				Element contentTitleBoxElement = node.select(
						".content-title-box a").get(0);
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

				// Same rule as the detail parser: when there is a lead image, the body is the
				// second .content > div child.
				int contentIndex = 0;
				if (node.select(".node-image img").size() != 0) {
					Element imgElement = node.select(".node-image img").get(0);
					bnNode.setImg(imgElement.attr("src"));
					contentIndex = 1;
				}

				Element contentElement = node.select(".content > div").get(
						contentIndex);
				bnNode.setDescriptionHtml(contentElement.html());

				Elements newsInfoElements = node.select(".news-info ul li");

				List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();

				for (Element ele : newsInfoElements) {
					// Each news-info item must contain a link, or get(0) throws on the empty
					// selection.
					Element a = ele.select("a").get(0);

					NewsInfo info = new NewsInfo();
					// Only the first CSS class is kept; for example, "comments first" gives
					// "comments".
					info.setClassName(ele.attr("class").split(" ")[0]);
					info.setHref(a.attr("href"));
					info.setText(a.text());

					newsInfos.add(info);
				}

				bnNode.setUserBadges(userBadges);
				bnNode.setTags(tags);
				bnNode.setInfos(newsInfos);

				blognoneNodeList.add(bnNode);
			}

			return blognoneNodeList;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}

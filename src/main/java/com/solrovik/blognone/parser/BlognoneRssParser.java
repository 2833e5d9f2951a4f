/*
 * Fetches the site feed with jsoup and maps the channel title, description and language into a
 * BlognoneAtom. For each item it also stores the title, link, description, comments link,
 * publication date and guid. The result object is created before the download and any exception is
 * only printed, so callers always get a non-null object whose fields may be unset after a failure.
 */
package com.solrovik.blognone.parser;

import com.solrovik.blognone.parser.domain.Atom;
import com.solrovik.blognone.parser.domain.BlognoneAtom;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BlognoneRssParser {

	public BlognoneAtom parser(String url) {
		BlognoneAtom result = null;

		if (url == null || url.equalsIgnoreCase("")) {
			url = "http://www.blognone.com/atom.xml";
		}

		try {
			result = new BlognoneAtom();

			Document doc = Jsoup.connect(url).get();

			Element titleEle = doc.select("title").first();
			Element descriptionEle = doc.select("description").first();
			Element languageEle = doc.select("language").first();

			List<Atom> items = new ArrayList<Atom>();
			Elements itemsEle = doc.select("item");

			for (Element ele : itemsEle) {

				Atom atom = new Atom();

				Element itemTitleEle = ele.select("title").first();
				Element itemLinkEle = ele.select("link").first();
				Element itemDescriptionEle = ele.select("description").first();
				Element itemCommentsEle = ele.select("comments").first();
				Elements categoriesEle = ele.select("category");
				Element itemPubDateEle = ele.select("pubDate").first();
				Element itemCreatorEle = ele.child(ele.children().size() - 2);
				Element itemGuid = ele.select("guid").first();

				atom.setTitle(itemTitleEle.html());
				atom.setLink(itemLinkEle.html());
				atom.setDescription(itemDescriptionEle.html());
				atom.setComments(itemCommentsEle.html());
				atom.setPubDate(itemPubDateEle.html());
				// Only the part of the guid text before the first space is kept.
				atom.setGuid(itemGuid.html().split(" ")[0]);
				items.add(atom);
			}

			// Items are stored before the channel fields, so a missing channel element leaves the
			// items set but the channel title, description or language unset.
			result.setItems(items);

			result.setTitle(titleEle.html());
			result.setDescription(descriptionEle.html());
			result.setLanguage(languageEle.html());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}

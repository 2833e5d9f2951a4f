package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;

import com.solrovik.blognone.parser.BlognoneRssParser;
import com.solrovik.blognone.parser.domain.Atom;
import com.solrovik.blognone.parser.domain.BlognoneAtom;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class BlognoneRssParserTest extends AppTestCase {

	@Test
	public void readsTheChannelAndEachItemOfTheDefaultFeed() throws Exception {
		BlognoneAtom feed = new BlognoneRssParser().parser(null);

		assertEquals(Arrays.asList("/atom.xml"), server.requests);
		assertEquals("News of the stand-in site", feed.getTitle());
		assertEquals("Technology news", feed.getDescription());
		assertEquals("th", feed.getLanguage());
		assertEquals(server.nodes().length(), feed.getItems().size());

		JSONObject node = server.nodes().getJSONObject(0);
		Atom item = feed.getItems().get(0);
		assertEquals(node.getString("title"), item.getTitle());
		assertEquals("http://www.blognone.com/node/116", item.getLink());
		assertEquals(node.getString("body").replace("<", "&lt;").replace(">", "&gt;"), item.getDescription());
		assertEquals("http://www.blognone.com/node/116#comments", item.getComments());
		assertEquals("15 December 2026 10:00:00 +0700", item.getPubDate());
		assertEquals("116", item.getGuid());
	}
}

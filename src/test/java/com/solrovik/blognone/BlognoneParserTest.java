package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrovik.blognone.parser.BlognoneParser;
import com.solrovik.blognone.parser.GoogleSearchParser;
import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.parser.domain.NewsInfo;
import com.solrovik.blognone.parser.domain.UserBadge;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlognoneParserTest extends AppTestCase {

	@Test
	public void nodesCarryTheirPagesNextFlagInfosBadgesAndBody() throws Exception {
		List<BlognoneNode> home = BlognoneParser.parser("http://www.blognone.com/");
		assertTrue(home.get(0).hasNext());
		assertFalse(BlognoneParser.parser("http://www.blognone.com/node?page=3").get(0).hasNext());

		BlognoneNode withImage = home.get(0);
		assertEquals("http://www.blognone.com/sites/default/files/node-116.png", withImage.getImg());
		assertTrue(withImage.getDescriptionHtml().startsWith("<p>The first phones"));
		List<Integer> types = new ArrayList<Integer>();
		for (NewsInfo info : withImage.getInfos())
			types.add(info.getType());
		assertEquals(Arrays.asList(NewsInfo.COMMENTS, NewsInfo.NEW_COMMENT, NewsInfo.READ_MORE), types);
		assertEquals(UserBadge.FOUNDER, withImage.getUserBadges().get(0).getType());
		// a badge image without a title is the blog badge
		assertEquals(UserBadge.BLOG, home.get(2).getUserBadges().get(0).getType());
	}

	@Test
	public void storyBlogAndStickyNodesLookDifferent() {
		List<BlognoneNode> home = BlognoneParser.parser("http://www.blognone.com/");
		BlognoneNode sticky = home.get(0), story = home.get(1), blog = home.get(2);
		for (BlognoneNode[] pair : new BlognoneNode[][] { { sticky, story }, { story, blog }, { blog, sticky } }) {
			assertNotEquals(pair[0].getHeaderColorResId(), pair[1].getHeaderColorResId());
			assertNotEquals(pair[0].getHeaderTextColorResId(), pair[1].getHeaderTextColorResId());
			assertNotEquals(pair[0].getContentColorResId(), pair[1].getContentColorResId());
			assertNotEquals(pair[0].getContentBorderResId(), pair[1].getContentBorderResId());
		}
	}

	@Test
	public void pagesThatFailToLoadGiveNull() {
		assertNull(BlognoneParser.parser("http://www.blognone.com/no-such-page"));
		assertNull(GoogleSearchParser.parser("http://ajax.googleapis.com/no-such-api"));
	}
}

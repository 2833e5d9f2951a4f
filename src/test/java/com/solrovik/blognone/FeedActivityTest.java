/*
 * Opens the home feed and checks its first page as the list shows it: a request for the site root,
 * a page of nodes plus the adapter's one extra entry, and the first row's title, byline, date,
 * tags, comment counts, two badges and image, set against the second row, which has no image.
 */
package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

public class FeedActivityTest extends AppTestCase {

	@Test
	public void homeFeedShowsTheFirstPageRows() throws Exception {
		ListView list = startFeed(null);

		assertEquals("/", server.requests.get(0));
		assertEquals(standin.SiteServer.PAGE_SIZE + 1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		List<String> texts = texts(row);
		assertEquals("Android 17 reaches the first phones", texts.get(0));
		assertTrue(texts.containsAll(java.util.Arrays.asList("By: mk", "15 December 2026", "Android", "Google", "3 comments", "1 new")));
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.content_userbadge_bar)).getChildCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.content_img).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.content_img).getVisibility());
	}
}

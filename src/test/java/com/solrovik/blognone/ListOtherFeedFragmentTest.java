/*
 * Checks the section and tag lists that FeedActivity shows when started with type and value1
 * extras. It covers opening them from the menu or from a tag, the path each one asks for, paging,
 * the offline warning, and a tag page that fails. list() builds that start intent; 4097 is the
 * type a tag click puts in it, and 4098 onward are the sections in MENU_ITEMS order.
 */
package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class ListOtherFeedFragmentTest extends AppTestCase {

	/**
	 * Kept in the same order as SECTIONS and the expected titles, so index i pairs a menu item
	 * with its path and with type 4098 + i.
	 */
	private static final int[] MENU_ITEMS = { R.id.menu_feature, R.id.menu_interview, R.id.menu_upcoming };
	private static final String[] SECTIONS = { "feature", "interview", "upcoming" };

	private static String firstTitle(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.content_title)).getText().toString();
	}

	private static Intent list(int type, String value1) {
		return new Intent().putExtra("type", type).putExtra("value1", value1);
	}

	@Test
	public void eachSectionOpensFromTheMenuWithItsNodesAndGoesBack() throws Exception {
		String[] firstTitles = { "Android 17 reaches the first phones", "Interview: building a search engine for Thai",
				"Upcoming: developer day in Bangkok" };
		for (int i = 0; i < SECTIONS.length; i++) {
			FeedActivity home = (FeedActivity) startFeed(null).getContext();
			shadowOf(home).clickMenuItem(MENU_ITEMS[i]);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(4098 + i, intent.getIntExtra("type", 0));
			server.requests.clear();

			ListView list = startFeed(intent);
			FeedActivity section = (FeedActivity) list.getContext();
			// pageRequests leaves out the .png image fetches, so entry 0 is the section's first
			// page.
			assertEquals("/" + SECTIONS[i], server.pageRequests().get(0));
			assertEquals(firstTitles[i], firstTitle(list));
			assertEquals(home.getString(new int[] { R.string.menu_feature, R.string.menu_interview,
					R.string.menu_upcoming }[i]), section.getTitle());

			shadowOf(section).clickMenuItem(android.R.id.home);
			assertTrue(section.isFinishing());
			destroyAll();
		}
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void sectionListLoadsItsNextPagesWhileThereAreMore() throws Exception {
		// The expected six rows fit SiteServer's paging. Page 0 carries five rows and a next link
		// (5 < 6); page 1 carries one row and no link, since 10 < 6 fails.
		ListView list = startFeed(list(4098, null));

		assertEquals(6, ListFeedFragmentTest.scrollToTheEnd(list));
		assertEquals(Arrays.asList("/feature", "/feature?page=1"), server.pageRequests());
	}

	@Test
	public void sectionListWarnsWithoutNetworkAndItsButtonLoadsOnceBack() throws Exception {
		setNetwork(false);
		FeedActivity activity = start(FeedActivity.class, list(4099, null));
		final View warning = activity.findViewById(R.id.content_warning);
		until(() -> warning.isShown());

		setNetwork(true);
		activity.findViewById(R.id.content_warning_btn).performClick();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);
		assertEquals(Arrays.asList("/interview"), server.pageRequests());
	}

	@Test
	public void tagListWhosePageFailsShowsNoRows() throws Exception {
		// SiteServer has no node with the tag slug nothing-here, so /topics/nothing-here falls
		// through to its 404 page. The list must then hold only the adapter's extra entry.
		FeedActivity activity = start(FeedActivity.class, list(4097, "Nothing here"));
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		until(() -> list.isShown());
		idleFor(500);
		assertEquals(0, list.getAdapter().getCount() - 1);
		assertEquals(Arrays.asList("/topics/nothing-here"), server.pageRequests());
	}

	@Test
	public void tagOnAHomeRowOpensTheTagListAndATagThereReplacesIt() throws Exception {
		ListView home = startFeed(null);
		LinearLayout tags = (LinearLayout) home.getChildAt(0).findViewById(R.id.content_tags_bar);
		tags.getChildAt(0).performClick();
		Intent intent = shadowOf((FeedActivity) home.getContext()).getNextStartedActivity();
		assertEquals("Android", intent.getStringExtra("value1"));
		assertEquals(4097, intent.getIntExtra("type", 0));
		server.requests.clear();

		ListView tagList = startFeed(intent);
		FeedActivity tagActivity = (FeedActivity) tagList.getContext();
		assertEquals(Arrays.asList("/topics/android"), server.pageRequests());
		assertEquals("Android", tagActivity.getTitle());
		// Two nodes carry the Android tag here and one carries Google below; each count adds the
		// adapter's extra entry.
		assertEquals(2 + 1, tagList.getAdapter().getCount());

		tags = (LinearLayout) tagList.getChildAt(0).findViewById(R.id.content_tags_bar);
		// Tag 1 of the row is Google. Clicking a tag inside a tag list finishes that list and
		// starts a new one, rather than stacking on top of it.
		tags.getChildAt(1).performClick();
		assertTrue(tagActivity.isFinishing());
		intent = shadowOf(tagActivity).getNextStartedActivity();
		assertEquals("Google", intent.getStringExtra("value1"));
		server.requests.clear();

		// As Android does, the new list starts before the finishing one is destroyed.
		tagList = startFeed(intent);
		destroy(tagActivity);
		assertEquals(Arrays.asList("/topics/google"), server.pageRequests());
		assertEquals(1 + 1, tagList.getAdapter().getCount());
	}
}

/*
 * Runs searches from the action bar's SearchView and checks the results fragment: the rows, paging
 * by the API's start offset, opening a detail, dropping pages of a replaced or closed search, the
 * empty view and the offline warning. search() starts the feed and submits the word.
 * searchRequests() reads back from the server log only the query part after API.
 */
package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListSearchFragmentTest extends AppTestCase {

	/**
	 * The search request prefix up to the keyword. q already holds the site: filter and an encoded
	 * space, which SiteServer strips again to leave the keyword, so "the&start=0" stands for the
	 * keyword "the" at offset 0.
	 */
	private static final String API = "/ajax/services/search/web?v=1.0&q=site:www.blognone.com%20";

	private FeedActivity activity;

	/** Submits the word in the action bar's SearchView and returns the results fragment's view. */
	private View search(String word) throws Exception {
		activity = start(FeedActivity.class, null);
		final View decor = activity.getWindow().getDecorView();
		// Waits until the menu item exists in the window before clicking it.
		until(() -> decor.findViewById(R.id.menu_search) != null);
		decor.findViewById(R.id.menu_search).performClick();
		searchView(decor).setQuery(word, true);
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("search")).getView();
	}

	/**
	 * Walks the tree depth-first and returns the first SearchView found, or null when the tree has
	 * none.
	 */
	private static SearchView searchView(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (searchView(((ViewGroup) view).getChildAt(i)) != null)
				return searchView(((ViewGroup) view).getChildAt(i));
		return null;
	}

	private List<String> searchRequests() {
		List<String> searches = new ArrayList<String>();
		for (String request : server.requests)
			if (request.startsWith(API))
				searches.add(request.substring(API.length()));
		return searches;
	}

	@Test
	public void searchShowsEveryMatchPageByPageAndOpensOne() throws Exception {
		final ListView list = (ListView) search("the").findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);

		assertEquals(Arrays.asList("Android 17 reaches the first phones", "https://www.blognone.com/node/116",
				"The first phones with Android 17 go on sale this week, with a new notification shade."),
				texts(list.getChildAt(0)));

		list.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("node/116", detail.getStringExtra(DetailActivity.NODE_URL));

		// Eleven matches in pages of four. SiteServer's cursor lists starts 0, 4 and 8, and the
		// last page holds three.
		assertEquals(11, ListFeedFragmentTest.scrollToTheEnd(list));
		assertEquals(Arrays.asList("the&start=0", "the&start=4", "the&start=8"), searchRequests());

		activity.onBackPressed();
		until(() -> !list.isShown());
		assertTrue(activity.findViewById(R.id.content_title).isShown());
	}

	@Test
	public void aPageOfAnEarlierOrClosedSearchIsDropped() throws Exception {
		// SiteServer keeps back the first request that starts with this prefix, here the first
		// page for "the", until release().
		server.hold(API + "the");
		View results = search("the");
		until(() -> searchRequests().size() == 1);
		// a new search while the first one loads
		searchView(activity.getWindow().getDecorView()).setQuery("phone", true);
		final ListView list = (ListView) results.findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);
		// After release the late page for "the" reaches the list. Only the five matches for
		// "phone", from pages at 0 and 4, may remain.
		server.release();
		idleFor(500);
		assertEquals(5, ListFeedFragmentTest.scrollToTheEnd(list));
		assertEquals(Arrays.asList("the&start=0", "phone&start=0", "phone&start=4"), searchRequests());

		// leaves the search while its first page loads
		server.hold(API + "windows");
		searchView(activity.getWindow().getDecorView()).setQuery("windows", true);
		// A fourth search request means the held "windows" page has been asked for.
		until(() -> searchRequests().size() == 4);
		activity.onBackPressed();
		until(() -> !list.isShown());
		server.release();
		idleFor(500);
	}

	@Test
	public void wordWithoutMatchShowsTheEmptyView() throws Exception {
		final View results = search("nothingmatches");
		// With no keyword match, SiteServer sends no results and leaves the page list out of the
		// cursor.
		until(() -> results.findViewById(android.R.id.empty).isShown());
		assertEquals(Arrays.asList("nothingmatches&start=0"), searchRequests());
	}

	@Test
	public void withoutNetworkTheWarningsButtonRunsTheSearchOnceBack() throws Exception {
		setNetwork(false);
		final View results = search("windows");
		until(() -> results.findViewById(R.id.content_warning).isShown());

		setNetwork(true);
		results.findViewById(R.id.content_warning_btn).performClick();
		final ListView list = (ListView) results.findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);
		assertEquals(Arrays.asList("windows&start=0"), searchRequests());
	}
}

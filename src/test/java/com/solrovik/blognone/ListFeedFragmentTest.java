/*
 * Drives the feed list through paging, pull-to-refresh and the offline warning, and reads the
 * server's request log to see which pages the list asked for. scrollToTheEnd is shared with the
 * other list tests. pull feeds a whole drag gesture to the refresh layout and then finishes its
 * indicator by hand. The race test uses server.hold so that a page answer arrives only after the
 * refresh.
 */
package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class ListFeedFragmentTest extends AppTestCase {

	/** Scrolls to the end until the list stops growing; returns the rows loaded. */
	static int scrollToTheEnd(final ListView list) throws Exception {
		while (true) {
			final int count = list.getAdapter().getCount();
			// Selecting the last entry is what makes the list ask for its next page. If the count
			// has not grown within 2000, until fails with an AssertionError, which here means no
			// page is left. The result leaves out the adapter's one entry beyond the rows.
			list.setSelection(count - 1);
			try {
				until(() -> list.getAdapter().getCount() > count, 2000);
			} catch (AssertionError noMore) {
				return count - 1;
			}
		}
	}

	@Test
	public void scrollingToTheEndLoadsEachNextPageUntilTheLast() throws Exception {
		ListView list = startFeed(null);

		// Four page requests mean 16 to 20 nodes, because SiteServer adds a next link only while
		// (page + 1) * 5 is below the node count.
		assertEquals(server.nodes().length(), scrollToTheEnd(list));
		assertEquals(Arrays.asList("/", "/node?page=1", "/node?page=2", "/node?page=3"), server.pageRequests());
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(PullToRefreshLayout layout) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A long downward drag from y 50 to 500 in 40-pixel steps, with event times t + y, then a
		// release at t + 600.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 500; y += 40)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));

		// Robolectric runs the indicator's animation but not the draw that ends it, where
		// SwipeRefreshLayout starts the refresh: end it as that draw would.
		View indicator = layout.getChildAt(layout.getChildAt(0) instanceof ImageView ? 0 : 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		onAnimationEnd.setAccessible(true);
		onAnimationEnd.invoke(indicator);
	}

	@Test
	public void pullAtTheTopReloadsTheFirstPageOnce() throws Exception {
		final ListView list = startFeed(null);
		final PullToRefreshLayout layout = (PullToRefreshLayout) list.getParent().getParent();
		// Clearing the log makes the later contains("/") prove that the first page was asked for
		// again.
		server.requests.clear();

		pull(layout);
		until(() -> server.requests.contains("/") && list.isShown() && !layout.isRefreshing());
		assertEquals(5 + 1, list.getAdapter().getCount());
	}

	@Test
	public void pullWhileTheNextPageLoadsShowsTheFirstPageAlone() throws Exception {
		final ListView list = startFeed(null);
		final PullToRefreshLayout layout = (PullToRefreshLayout) list.getParent().getParent();
		server.hold("/node?page=1");
		// Entry 5 is the one after the first five rows. Selecting it starts the next page, whose
		// answer SiteServer keeps back until release().
		list.setSelection(5);
		until(() -> server.requests.contains("/node?page=1"));
		server.requests.clear();
		list.setSelection(0);
		until(() -> list.getFirstVisiblePosition() == 0);

		pull(layout);
		until(() -> server.requests.contains("/") && list.isShown() && !layout.isRefreshing());
		// release() returns only once the held page 1 has been sent, so the list gets that late
		// page after the refresh has shown page 0. The checks below show that the late page is
		// dropped.
		server.release();
		idleFor(500);
		assertEquals(5 + 1, list.getAdapter().getCount());
		assertEquals(server.nodes().getJSONObject(0).getString("title"),
				((TextView) list.getChildAt(0).findViewById(R.id.content_title)).getText().toString());
	}

	@Test
	public void withoutNetworkTheWarningShowsAndItsButtonLoadsOnceBack() throws Exception {
		setNetwork(false);
		FeedActivity activity = start(FeedActivity.class, null);
		final View warning = activity.findViewById(R.id.content_warning);
		until(() -> warning.isShown());
		assertFalse(activity.findViewById(R.id.loading).isShown());

		setNetwork(true);
		activity.findViewById(R.id.content_warning_btn).performClick();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);
		assertFalse(warning.isShown());

		setNetwork(false);
		list.getChildAt(0).performClick();
		assertEquals(activity.getString(R.string.msg_warning_no_connection), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

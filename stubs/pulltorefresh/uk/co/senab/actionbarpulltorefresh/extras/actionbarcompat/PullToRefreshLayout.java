/*
 * Stand-in for ActionBar-PullToRefresh, which no registry here serves: only the members that
 * ListFeedFragment calls. The support library's SwipeRefreshLayout does the gesture and shows the
 * refresh indicator.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * In this stub the class extends SwipeRefreshLayout, while the library's class is a FrameLayout
 * that shows its refresh header in the action bar.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	/** Ends the refresh indicator. */
	public void setRefreshComplete() {
		setRefreshing(false);
	}
}

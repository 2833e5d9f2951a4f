/*
 * Stand-in for ActionBar-PullToRefresh, which no registry here serves: only the members that
 * ListFeedFragment calls.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	/** Called once a pull on a pullable view has passed the refresh distance. */
	void onRefreshStarted(View view);
}

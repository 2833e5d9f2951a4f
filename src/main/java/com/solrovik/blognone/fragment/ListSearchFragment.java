/*
 * Shows paged web search results for the site in a list that fetches another page when the user
 * scrolls to its end. search() resets the shared state and starts a worker thread that runs
 * googleSearchLoadMoreRunnable. That runnable fetches one page and posts the parsed node to
 * mHandler, which appends the results to the adapter, advances the offset and switches between the
 * loading, empty, list and warning views. Every field is static, so onCreateView must have run and
 * set the views and mListFragment before search() is called.
 */
package com.solrovik.blognone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrovik.blognone.R;
import com.solrovik.blognone.adapter.ListGoogleSearchAdapter;
import com.solrovik.blognone.parser.GoogleSearchParser;
import com.solrovik.blognone.parser.domain.GoogleNode;
import com.solrovik.blognone.util.InternetUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class ListSearchFragment extends ListFragment {

	private static Context mContext;
	private static Thread mThread;
	private static ListGoogleSearchAdapter mAdapter;
	private static ListFragment mListFragment;
	private static View viewFooter, emptyView;
	private static ListView mListView;
	private static LinearLayout loadingView;
	/**
	 * Result offset sent as the start parameter of the next request, not a page number; search()
	 * and onDestroy reset it to 0.
	 */
	private static int currentPage = 0;
	/**
	 * Set from the moment the runnable claims a fetch until the handler processes that fetch's
	 * success or empty reply; the scroll listener reads it so loads do not overlap.
	 */
	private static final AtomicBoolean loadingMore = new AtomicBoolean(false);
	// search() and onDestroy count up, so the handler drops a page of an earlier search
	private static int searchCount = 0;
	/**
	 * Current search text; while it is empty, neither the runnable nor the scroll listener starts
	 * a fetch.
	 */
	private static String query = "";
	/**
	 * Message codes for mHandler: a parsed page, an exception while fetching, and no network.
	 */
	private static final int HANDLER_PARSER_SUCCESS = 0x1001;
	private static final int HANDLER_PARSER_EMPTY = 0x1002;
	private static final int HANDLER_NO_CONNECTION = 0x1003;

	private static RelativeLayout warningLayout;
	private static Button warningBtn;

	/**
	 * Performs one fetch on a worker thread: it checks the network, builds the URL from query and
	 * currentPage, parses the response and posts the outcome tagged with a searchCount stamp.
	 */
	private static Runnable googleSearchLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			if (!InternetUtil.isNetworkConnected(mContext)) {
				mHandler.sendEmptyMessage(HANDLER_NO_CONNECTION);
			} else {

				// Nothing is posted when a load is already running or no query is set, so the
				// views keep their current state. The flag is set before the network call so scroll
				// events during the fetch start no second load. The handler clears it on the main
				// thread.
				if ("".equalsIgnoreCase(query) || !loadingMore.compareAndSet(false, true)) {

				} else {
					// Read before the network call, so a search() that starts during the fetch
					// changes searchCount and the handler discards this reply.
					int search = searchCount;
					try {
						String url = GoogleSearchParser.getGoogleSearchApi(
								"www.blognone.com", query, currentPage);
						GoogleNode node = GoogleSearchParser.parser(url);

						Message msg = new Message();
						msg.what = HANDLER_PARSER_SUCCESS;
						msg.arg1 = search;
						msg.obj = node;

						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception while building the URL or parsing is reported as an empty
						// result under the same search stamp.
						mHandler.obtainMessage(HANDLER_PARSER_EMPTY, search, 0).sendToTarget();
					}
				}

			}
		}
	};

	/**
	 * Applies worker replies to the views; it reads and writes the static fields and assumes the
	 * view fields are still set.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_PARSER_SUCCESS:
				if (msg.arg1 != searchCount) {
					break;
				}
				// The offset moves on by one page of four results after each success: 0, 4, 8, 12.
				currentPage = currentPage + 4;
				GoogleNode node = (GoogleNode) msg.obj;
				// The parser yields null when the request or the JSON fails
				if (node != null && node.getResults() != null
						&& node.getResults().size() > 0) {
					// The first page after creation builds the adapter and attaches it through
					// mListFragment. Later pages, including those of a new search after removeAll,
					// are appended to the same adapter.
					if (mAdapter == null) {
						mAdapter = new ListGoogleSearchAdapter(node,
								node.getResults(), mContext);

						mListFragment.setListAdapter(mAdapter);
					} else {
						// The adapter keeps the latest node so the scroll listener can read that
						// node's cursor pages to decide whether more results exist.
						mAdapter.setCurrentNode(node);
						mAdapter.addAll(node.getResults());
						mAdapter.notifyDataSetChanged();
					}

					if (loadingView.getVisibility() != View.GONE) {
						loadingView.setVisibility(View.GONE);
					}

					if (mListView.getVisibility() != View.VISIBLE) {
						mListView.setVisibility(View.VISIBLE);
					}
				} else {
					// A page with no results shows the empty view only when nothing is listed yet;
					// otherwise the rows already shown stay visible.
					if (mAdapter == null || mAdapter.getCount() <= 0) {
						mListView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
					}
				}
				loadingMore.set(false);

				if (warningLayout.getVisibility() != View.GONE) {
					warningLayout.setVisibility(View.GONE);
				}
				break;
			case HANDLER_PARSER_EMPTY:
				if (msg.arg1 != searchCount) {
					break;
				}
				emptyView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				loadingMore.set(false);

				if (warningLayout.getVisibility() != View.GONE) {
					warningLayout.setVisibility(View.GONE);
				}
				break;
			// loadingMore is left untouched here because the runnable returns before claiming the
			// flag when offline.
			case HANDLER_NO_CONNECTION:
				warningLayout.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_search, null);

		warningLayout = (RelativeLayout) v.findViewById(R.id.content_warning);
		warningBtn = (Button) v.findViewById(R.id.content_warning_btn);
		warningBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InternetUtil.isNetworkConnected(mContext)) {
					warningLayout.setVisibility(View.GONE);
					// Retries with a fresh fetch thread that uses the current query and offset.
					mThread = new Thread(null, googleSearchLoadMoreRunnable);
					mThread.start();

				}
			}
		});

		loadingView = (LinearLayout) v.findViewById(R.id.loading);
		emptyView = v.findViewById(android.R.id.empty);
		mListView = (ListView) v.findViewById(android.R.id.list);
		viewFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_loadmore, null);
		// The footer is the load-more row; onScroll shows it only while another page is expected.
		mListView.addFooterView(viewFooter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Index one past the last visible row. It equals totalItemCount, which counts the
				// footer, when the end of the list is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				// With no adapter or an empty adapter, more pages are assumed, so reaching the end
				// can trigger the first load.
				boolean hasNext = true;
				if (mAdapter != null && mAdapter.getCount() > 0) {
					GoogleNode node = mAdapter.getCurrentNode();

					// More pages exist while the next offset is below the last page label * 4. For
					// example, with offset 16 and last label 4, 16 < 16 is false, so loading
					// stops.
					if (node.getCursor() != null
							&& node.getCursor().getPages() != null
							&& node.getCursor().getPages().size() > 0
							&& currentPage < node.getCursor().getPages().get(node
									.getCursor().getPages().size() - 1)
									.getLabel() * 4) {
						hasNext = true;
					} else {
						hasNext = false;
					}
				}

				// A load starts only when the end is visible, no load is flagged, more pages
				// remain, no earlier fetch thread is alive and a query is set.
				if (lastInScreen == totalItemCount && !loadingMore.get() && hasNext
						&& (mThread == null || !mThread.isAlive()) && !"".equalsIgnoreCase(query)) {
					mThread = new Thread(null, googleSearchLoadMoreRunnable);
					mThread.start();
				}

				if (lastInScreen == totalItemCount && hasNext
						&& !"".equalsIgnoreCase(query)) {
					viewFooter.setVisibility(View.VISIBLE);
				} else {
					viewFooter.setVisibility(View.GONE);
				}
			}
		});

		mListFragment = this;

		return v;
	}

	/**
	 * Starts a new search from the first offset. It touches the static views directly, so it must
	 * be called on the UI thread after onCreateView.
	 */
	public static void search(String query) {
		loadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		mListView.smoothScrollToPosition(0);
		currentPage = 0;
		// set before the adapter is cleared, as clearing it runs onScroll, which may start the load
		ListSearchFragment.query = query;
		// Invalidates replies that are still in flight for the previous query.
		searchCount++;
		// Cleared so the new fetch can claim the flag even while an older fetch thread is still
		// running.
		loadingMore.set(false);
		if (mAdapter != null) {
			mAdapter.removeAll();
			mAdapter.notifyDataSetChanged();

		}
		mThread = new Thread(null, googleSearchLoadMoreRunnable);
		mThread.start();
	}

	/**
	 * Drops the static references and bumps searchCount, so success or empty replies that arrive
	 * afterwards are ignored before they reach the nulled views.
	 */
	@Override
	public void onDestroy() {
		mThread = null;
		mAdapter = null;
		mListFragment = null;
		mListView = null;
		viewFooter = null;
		loadingView = null;
		currentPage = 0;
		searchCount++;
		loadingMore.set(false);
		query = "";

		super.onDestroy();
	}

}

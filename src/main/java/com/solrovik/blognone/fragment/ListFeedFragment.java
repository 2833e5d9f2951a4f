/*
 * Shows the home news feed as an endlessly paging list with pull-to-refresh. Each page is fetched
 * on a background thread by blognoneLoadMoreRunnable, which posts the parsed nodes to mHandler.
 * The handler then creates or extends the adapter and switches the loading, list and warning
 * views. Loads start when the list is scrolled to its end, from reset after a pull, or from the
 * retry button. loadingMore is claimed before a fetch and released by the handler or reset, so
 * loads do not overlap. All state is static, so every instance shares one page counter, adapter
 * and set of views.
 */
package com.solrovik.blognone.fragment;

import android.app.Activity;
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
import com.solrovik.blognone.adapter.ListBlognoneFeedAdapter;
import com.solrovik.blognone.parser.BlognoneParser;
import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Fragment of news list
 *
 */
public class ListFeedFragment extends ListFragment implements OnRefreshListener {
	private static ListFragment mListFragment;
	private static ListBlognoneFeedAdapter mAdapter;
	private static View viewFooter;
	private static Thread mThread;
	private static int currentPage = 0;
	/**
	 * Set by the runnable before a fetch; cleared by the handler's success branch, by reset and by
	 * onDestroy.
	 */
	private static final AtomicBoolean loadingMore = new AtomicBoolean(false);
	// Counts the resets: a page asked for before the last reset is dropped
	private static int resetCount = 0;
	private static LinearLayout loadingView;
	private static RelativeLayout warningLayout;
	private static Button warningBtn;
	private static Context mContext;
	private static ListView mListView;
	
	private static PullToRefreshLayout mPullToRefreshLayout;
	
	private static final int HANDLER_PARSER_SUCCESS = 0x1001;
	private static final int HANDLER_NO_CONNECTION = 0x1002;

	private static Runnable blognoneLoadMoreRunnable = new Runnable() {
		
		@Override
		public void run() {
			// With no network the fetch is skipped and the warning view is shown; loadingMore is
			// left untouched.
			if (!InternetUtil.isNetworkConnected(mContext)) {
				mHandler.sendEmptyMessage(HANDLER_NO_CONNECTION);
				return;
			}
			
			if (loadingMore.compareAndSet(false, true)){
				// Captured before the fetch so the handler can tell whether reset ran meanwhile.
				int pageResetCount = resetCount;
				String url = "http://www.blognone.com/";
				if (currentPage != 0) url += "node?page=" + currentPage;

				// Advanced before the fetch, so the next load asks for the following page whatever
				// this one returns.
				currentPage++;
				List<BlognoneNode> list = BlognoneParser.parser(url);

				Message msg = new Message();
				msg.what = HANDLER_PARSER_SUCCESS;
				msg.arg1 = pageResetCount;
				msg.obj = list;

				mHandler.sendMessage(msg);
			}
		}
	};
	
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_PARSER_SUCCESS: {
					// Example: a load starts with resetCount 0, then a pull calls reset and makes
					// it 1. The late message carries 0 and is dropped, leaving the list to the
					// load that reset started.
					if (msg.arg1 != resetCount) {
						break;
					}
					// If the network dropped during the fetch, the warning is shown instead. If
					// the fragment has been destroyed, mListFragment is null and the hosting
					// activity is finished.
					if (InternetUtil.isNetworkConnected(mContext) && mListFragment != null) {
						@SuppressWarnings("unchecked")
						List<BlognoneNode> list = (List<BlognoneNode>) msg.obj;
						// A null result counts as an empty page; as the first page, that leaves
						// the adapter empty and the scroll listener stops loading.
						if (list == null) {
							list = new ArrayList<BlognoneNode>();
						}
						
						// The first page delivered after creation builds the adapter; later pages,
						// including those after reset, are appended to it.
						if (mAdapter == null) {
							mAdapter = new ListBlognoneFeedAdapter(mContext, list);
							mListFragment.setListAdapter(mAdapter);
						} else {
							mAdapter.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
						
						if (loadingView.getVisibility() != View.GONE) {
							loadingView.setVisibility(View.GONE);
						}
						
						if (mListView.getVisibility() != View.VISIBLE) {
							mListView.setVisibility(View.VISIBLE);
						}
						if (warningLayout.getVisibility() != View.GONE) {
							warningLayout.setVisibility(View.GONE);
	 					}
						
						// Released only after the rows are added, so the scroll listener cannot
						// start the next page before this one is shown.
						loadingMore.set(false);
						
						if (mPullToRefreshLayout.isRefreshing()) {
							mPullToRefreshLayout.setRefreshComplete();
						}
						
						
					} else if (mListFragment != null) {
						sendEmptyMessage(HANDLER_NO_CONNECTION);
					} else {
						((Activity) mContext).finish();
					}
					
					break;
				}
				case HANDLER_NO_CONNECTION: {
					warningLayout.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					if (mPullToRefreshLayout.isRefreshing()) {
						mPullToRefreshLayout.setRefreshComplete();
					}
					break;
				}
				default:
					break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mContext = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_feed, null);
		loadingView =  (LinearLayout) view.findViewById(R.id.loading);
		
		warningLayout = (RelativeLayout) view.findViewById(R.id.content_warning);
		warningBtn = (Button) view.findViewById(R.id.content_warning_btn);
		warningBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				retry();
			}
		});
        mListView = (ListView) view.findViewById(android.R.id.list);
        viewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.item_loadmore, null);
        mListView.addFooterView(viewFooter);
        
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The end is reached when the last visible row, footer included, is the last row.
				// For example, rows 10 to 14 visible out of 15 gives 15 == 15.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				boolean hasNext = true;
				
				// a first page that failed or has no rows ends the list
				if (mAdapter !=null) {
					hasNext = mAdapter.getCount() > 0 && mAdapter.getItem(mAdapter.getCount() - 1).hasNext();
				}
				
				// load the next page once the end of the list is reached and the last load has ended
				if (lastInScreen == totalItemCount && loadingMore.get() == false && hasNext
						&& (mThread == null || !mThread.isAlive())) {
						mThread = new Thread(null, blognoneLoadMoreRunnable);
						mThread.start();
				}
							
			}
		});
        // Set last; the handler treats a null mListFragment as a destroyed fragment.
        mListFragment = this;
        return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// As we're using a ListFragment we create a PullToRefreshLayout manually
        final ViewGroup viewGroup = (ViewGroup) view;
        mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());

        // We can now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                .insertLayoutInto(viewGroup)
                // We need to mark the ListView and it's Empty View as pullable
                .theseChildrenArePullable(android.R.id.list,
                        android.R.id.empty)
                // We can now complete the setup as desired
                .listener(this)
                .setup(mPullToRefreshLayout);
		
	}
	
	public static void reloadSetting () {
		// Needs the adapter, which exists only after a first page has been delivered.
		mAdapter.reloadSetting();
	}
	
	/**
	 * Bumping resetCount drops any page still in flight. Clearing loadingMore lets the new thread
	 * fetch page 0 even while an older fetch has not yet returned.
	 */
	public static void reset() {
		loadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mListView.smoothScrollToPosition(0);
		currentPage = 0;
		resetCount++;
		loadingMore.set(false);
		
		if (mAdapter != null) {
			mAdapter.removeAll();
			mAdapter.notifyDataSetChanged();
		}
		
		mThread = new Thread(null, blognoneLoadMoreRunnable);
		mThread.start();
	}
	
	private static void retry() {
		// With no network nothing changes and the warning stays visible.
		if (InternetUtil.isNetworkConnected(mContext)) {
			warningLayout.setVisibility(View.GONE);
			reset();
		}
	}
	
	@Override
	public void onDestroy() {
		// Clearing mListFragment makes a page delivered after destruction finish the activity
		// instead of touching views.
		mThread = null;
		mAdapter = null;
		mListFragment = null;
		mListView = null;
		viewFooter = null;
		loadingView = null;
		currentPage = 0;
		loadingMore.set(false);
		super.onDestroy();
	}

	@Override
	public void onRefreshStarted(View view) {
		// The pull indicator is closed by the handler once the new first page or a no-connection
		// message arrives.
		reset();
	}
}

/*
 * Shows a paged list of one section of the site, chosen by the int argument "type": feature,
 * interview, upcoming, or one tag's topics. A background thread runs blognoneLoadMoreRunnable,
 * which builds the URL, parses it and posts the nodes to mHandler. The handler creates or extends
 * the adapter on the main thread. State is per instance. loadingMore keeps one fetch at a time;
 * the runnable sets it and the handler's success branch clears it.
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
import com.solrovik.blognone.adapter.ListBlognoneFeedAdapter;
import com.solrovik.blognone.parser.BlognoneParser;
import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment of feature and topics
 *
 */
public class ListOtherFeedFragment extends ListFragment {
	private ListFragment mListFragment;
	private ListBlognoneFeedAdapter mAdapter;
	private View viewFooter;
	private Thread mThread;
	private int currentPage = 0;
	private final AtomicBoolean loadingMore = new AtomicBoolean(false);
	private LinearLayout loadingView;
	private RelativeLayout warningLayout;
	private Button warningBtn;
	private Context mContext;
	private ListView mListView;
	private int type;
	private String value1;
	
	private static final int HANDLER_PARSER_SUCCESS = 0x1001;
	private static final int HANDLER_NO_CONNECTION = 0x1002;

	private Runnable blognoneLoadMoreRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (!InternetUtil.isNetworkConnected(mContext)) {
				mHandler.sendEmptyMessage(HANDLER_NO_CONNECTION);
				return;
			}
			
			if (loadingMore.compareAndSet(false, true)){
				// The section path comes from getTypeString; an unknown type gives an empty path
				// and so the site root.
				String url = "http://www.blognone.com/" + getTypeString();
				// tag pages need the tag name as a path segment
				if (4097 == type) {
					url += "/" + value1.replace(" ", "-").toLowerCase();
				}
				if (currentPage != 0) url += "?page=" + currentPage;

				// Advanced before the fetch, so the next load asks for the next page whatever this
				// one returns.
				currentPage++;
				List<BlognoneNode> list = BlognoneParser.parser(url);

				Message msg = new Message();
				msg.what = HANDLER_PARSER_SUCCESS;
				msg.obj = list;

				mHandler.sendMessage(msg);
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_PARSER_SUCCESS: {
					@SuppressWarnings("unchecked")
					List<BlognoneNode> list = (List<BlognoneNode>) msg.obj;
					if (list == null) {
						list = new ArrayList<BlognoneNode>();
					}
					
					if (mAdapter == null) {
						mAdapter = new ListBlognoneFeedAdapter(mContext, list);
						// Marked as not the home feed, unlike the adapter ListFeedFragment builds.
						mAdapter.setHome(false);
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
					
					// Released only after the rows are in, so scrolling cannot start the next page
					// early.
					loadingMore.set(false);
					
					break;
				}
				case HANDLER_NO_CONNECTION: {
					// loadingMore stays as it was, since the runnable returns before claiming it
					// when offline.
					warningLayout.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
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
		// The fragment must be created with an arguments bundle holding "type", plus "value1" for
		// 4097. Without arguments, getArguments returns null and this throws.
		Bundle bd = getArguments();
		type = bd.getInt("type");
		if (4097 == type) {
			value1 = bd.getString("value1");
		}
		
		mContext = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_feed, null);
		
		warningLayout = (RelativeLayout) view.findViewById(R.id.content_warning);
		warningBtn = (Button) view.findViewById(R.id.content_warning_btn);
		warningBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				retry();
			}
		});	
		loadingView =  (LinearLayout) view.findViewById(R.id.loading);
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

				// Equals the total row count, footer included, once the last row is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				boolean hasNext = true;
				
				// a first page that failed or has no rows ends the list
				if (mAdapter !=null) {
					hasNext = mAdapter.getCount() > 0 && mAdapter.getItem(mAdapter.getCount() - 1).hasNext();
				}
				// load the next page once the end of the list is reached and the last load has ended
				if (lastInScreen == totalItemCount && loadingMore.get() == false && hasNext
						&& (mThread == null || !mThread.isAlive())) {
						// The alive check keeps a second thread from starting while a fetch thread
						// still runs.
						mThread = new Thread(null, blognoneLoadMoreRunnable);
						mThread.start();
				}
				// The footer shows only at the end of a list that has more pages, and is hidden
				// once the last page is in.
				if (lastInScreen == totalItemCount && hasNext) {
					viewFooter.setVisibility(View.VISIBLE);
				} else {
					viewFooter.setVisibility(View.GONE);
				}
							
			}
		});
        mListFragment = this;
        return view;
	}

	
	/**
	 * Restarts from page 0: shows the loading view, empties the adapter and starts a fetch thread
	 * directly.
	 */
	public void reset() {
		loadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mListView.smoothScrollToPosition(0);
		currentPage = 0;
		
		if (mAdapter != null) {
			mAdapter.removeAll();
			mAdapter.notifyDataSetChanged();
		}
		
		mThread = new Thread(null, blognoneLoadMoreRunnable);
		mThread.start();
	}
	
	private void retry() {
		// With no network nothing changes and the warning stays visible.
		if (InternetUtil.isNetworkConnected(mContext)) {
			warningLayout.setVisibility(View.GONE);
			reset();
		}
	}
	
	@Override
	public void onDestroy() {
		mThread = null;
		// Views and mListFragment are kept; only the paging state is cleared.
		mAdapter = null;
		currentPage = 0;
		loadingMore.set(false);
		super.onDestroy();
	}
	
	private String getTypeString() {
		// Maps the type code to its path segment; 4097 is the tag listing under topics.
		String result = "";
		switch (type) {
		case 4098:
			result = "feature";
			break;
		case 4099:
			result = "interview";
			break;
		case 4097:
			result = "topics";
			break;
		case 4100:
			result = "upcoming";
			break;
		default:
			break;
		}
		return result;
	}
}

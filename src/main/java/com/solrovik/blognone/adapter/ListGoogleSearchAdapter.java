package com.solrovik.blognone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovik.blognone.DetailActivity;
import com.solrovik.blognone.R;
import com.solrovik.blognone.parser.domain.GoogleNode;
import com.solrovik.blognone.parser.domain.GoogleResult;
import com.solrovik.blognone.util.DebugUtil;
import com.solrovik.blognone.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;

public class ListGoogleSearchAdapter extends BaseAdapter {
	
	/**
	 * Kept for callers through the getter and setter; getView never reads it.
	 */
	private GoogleNode currentNode;
	private List<GoogleResult> list;
	private Context mContext;
	
	public ListGoogleSearchAdapter(GoogleNode currentNode, List<GoogleResult> list, Context mContext) {
		this.currentNode = currentNode;
		this.list = list;
		this.mContext = mContext;
	}
	
	public GoogleNode getCurrentNode() {
		return currentNode;
	}

	public void setCurrentNode(GoogleNode currentNode) {
		this.currentNode = currentNode;
	}

	public void addAll(List<GoogleResult> list) {
		this.list.addAll(list);
	}
	
	public void add(GoogleResult item) {
		this.list.add(item);
	}
	
	/**
	 * After this call the list passed to the constructor is no longer read or changed by the
	 * adapter.
	 */
	public void removeAll() {
		this.list = new ArrayList<GoogleResult>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public GoogleResult getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are plain positions, so they shift when items are inserted or removed before a
		// row.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if (rowView == null) {
			ViewHolder holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(R.layout.row_list_google_search, null);
			
			holder.title = (TextView) rowView.findViewById(R.id.row_google_search_title);
			holder.url = (TextView) rowView.findViewById(R.id.row_google_search_url);
			holder.content = (TextView) rowView.findViewById(R.id.row_google_search_content);
			
			rowView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) rowView.getTag();
		final GoogleResult item = list.get(pos);

		holder.title.setText(Html.fromHtml(item.getTitle()));
		holder.url.setText(item.getUrl());
		holder.content.setText(Html.fromHtml(item.getContent()));
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a warning toast is shown and nothing is opened.
				if(!InternetUtil.isNetworkConnected(mContext)) {
					DebugUtil.showToast(mContext, mContext.getString(R.string.msg_warning_no_connection));
				}
				else {
					Intent intent = new Intent(mContext, DetailActivity.class);
					String nodeUrlToDetailActivity = item.getUrl().replace("https://www.blognone.com/", "");
	    			intent.putExtra(DetailActivity.NODE_URL, nodeUrlToDetailActivity);
	    			mContext.startActivity(intent);
				}
			}
		});

		return rowView;
	}
	
	private static class ViewHolder {
		TextView title;
		TextView url;
		TextView content;
	}
}

package com.solrovik.blognone.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovik.blognone.R;
import com.solrovik.blognone.parser.domain.Comment;
import com.solrovik.blognone.parser.domain.UserBadge;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of comments to list rows, reusing inflated rows through a holder kept in each row's
 * tag. Each row shows the comment HTML with tappable links, an author line and a date line split
 * from one submitted string, a strip of user badge icons, and an indent and background chosen by
 * whether the comment is a reply. The adapter holds the caller's list by reference, so add and
 * addAll change that list, while removeAll swaps in a new empty one.
 */
public class ListBlognoneCommentAdapter extends BaseAdapter {

	private List<Comment> list;
	private Context mContext;
	
	public ListBlognoneCommentAdapter(Context mContext, List<Comment> list) {
		this.list = list;
		this.mContext = mContext;
	}
	
	public void addAll(List<Comment> list) {
		this.list.addAll(list);
	}
	
	public void add(Comment item) {
		this.list.add(item);
	}
	
	/**
	 * After this call the list passed to the constructor is no longer read or changed by the
	 * adapter.
	 */
	public void removeAll() {
		this.list = new ArrayList<Comment>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Comment getItem(int pos) {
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
		
		// Only a freshly inflated row gets a new holder; a recycled convertView already carries
		// one in its tag.
		if (rowView == null) {
			ViewHolder holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(R.layout.row_list_comment, null);
			
			holder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.content_layout);
			holder.contentText = (TextView) rowView.findViewById(R.id.content_text);
			holder.contentTopBar = (LinearLayout) rowView.findViewById(R.id.content_top_bar);
			holder.contentSubmittedBy = (TextView) rowView.findViewById(R.id.content_submitted_by);
			holder.contentSubmittedOn = (TextView) rowView.findViewById(R.id.content_submitted_on);
			holder.contentUserBadge = (LinearLayout) rowView.findViewById(R.id.content_userbadge_bar);
			
			rowView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) rowView.getTag();
		final Comment obj = list.get(pos);
		
		holder.contentText.setText(Html.fromHtml(obj.getComment()));
		
		// The submitted text must hold at least five space-separated words: words one and two form
		// the author line and words three to five the date line, so "a b c d e f" shows "a b" and
		// "c d e", and the sixth word is dropped.
		String[] submitted = obj.getSubmitted().split(" ");
		holder.contentSubmittedBy.setText(submitted[0] + " " + submitted[1]);
		holder.contentSubmittedOn.setText(submitted[2] + " " + submitted[3] + " " + submitted[4]);
		// Cleared first because a recycled row still holds the badge icons of the comment it
		// showed before.
		holder.contentUserBadge.removeAllViews();
		
		for(UserBadge userBadge : obj.getUserBadges()) {
			ImageView userBadgeView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_icon, null);
			userBadgeView.setImageResource(userBadge.getIconResId());
			holder.contentUserBadge.addView(userBadgeView);
		}
		
		// Any positive indent level gets the same single indent, so deeper replies are not
		// indented further. Both branches set background and padding so a recycled row never keeps
		// the other style.
		if(obj.getIndentLevel() > 0){
			holder.contentText.setBackgroundResource(R.color.blognone_comment_indent);
			holder.contentLayout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.Feed_Comment_Indent), 0, 0, 0);
		}
		else{
			holder.contentText.setBackgroundResource(R.color.blognone_comment_content);
			holder.contentLayout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.Feed_Comment), 0, 0, 0);
		}
		
		// To link
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
		
		return rowView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		RelativeLayout contentLayout;
		TextView contentText;
		LinearLayout contentTopBar;
		TextView contentSubmittedBy;
		TextView contentSubmittedOn;
		LinearLayout contentUserBadge;
	}
}

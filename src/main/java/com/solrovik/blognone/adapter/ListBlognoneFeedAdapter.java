package com.solrovik.blognone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.imagecache.ImageLoader;
import com.solrovik.blognone.DetailActivity;
import com.solrovik.blognone.FeedActivity;
import com.solrovik.blognone.R;
import com.solrovik.blognone.parser.SettingParser;
import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.parser.domain.NewsInfo;
import com.solrovik.blognone.parser.domain.Setting;
import com.solrovik.blognone.parser.domain.Tag;
import com.solrovik.blognone.parser.domain.UserBadge;
import com.solrovik.blognone.util.DebugUtil;
import com.solrovik.blognone.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds parsed news nodes to feed rows, reusing inflated rows through a holder in each row's tag.
 * Each row shows title, description HTML, author and date, badges, tappable tags, an optional
 * featured image, comment counts, node-specific header colors and an entrance animation. Tapping a
 * tag opens FeedActivity for that tag; tapping the row opens DetailActivity with the node link
 * when a network is connected. Settings are read at construction and again only in reloadSetting.
 * lastestPos and isHome are shared by all rows: the first limits animation to rows further down
 * than any animated so far, the second decides whether a tag tap closes the current activity.
 */
public class ListBlognoneFeedAdapter extends BaseAdapter {
	
	private List<BlognoneNode> list;
	private Context mContext;
	
	/**
	 * One loader shared by all rows.
	 */
	private ImageLoader imageLoader;

	private SettingParser settingParser;
	/**
	 * Snapshot of the stored settings that getView reads; refreshed only by reloadSetting.
	 */
	private Setting setting;
	
	/**
	 * Highest position animated so far; it starts at 0, so row 0 is never animated.
	 */
	private int lastestPos = 0;
	/**
	 * When false, tapping a tag finishes the hosting activity before opening the tag feed, so tag
	 * feeds replace each other instead of stacking; when true the current feed stays.
	 */
	private boolean isHome = true;
	
	public ListBlognoneFeedAdapter(Context mContext, List<BlognoneNode> list) {
		this.list = list;
		this.mContext = mContext;
		
		this.imageLoader = new ImageLoader(mContext, R.drawable.ic_launcher);
		this.settingParser = new SettingParser(mContext);
		this.setting = settingParser.load();
	}
	
	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	/**
	 * Rows bound after this call use the new values; rows already on screen change only when
	 * rebound.
	 */
	public void reloadSetting() {
		setting = settingParser.load();
	}
	
	public void addAll(List<BlognoneNode> list) {
		this.list.addAll(list);
	}
	
	public void add(BlognoneNode item) {
		this.list.add(item);
	}
	
	/**
	 * After this call the list passed to the constructor is no longer read or changed by the
	 * adapter.
	 */
	public void removeAll() {
		this.list = new ArrayList<BlognoneNode>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public BlognoneNode getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if (rowView == null) {
			ViewHolder holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(R.layout.row_list_feed, null);
			
			holder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.feed_content_layout);
			holder.contentTitle = (TextView) rowView.findViewById(R.id.content_title);
			holder.contentText = (TextView) rowView.findViewById(R.id.content_text);
			holder.contentImg = (ImageView) rowView.findViewById(R.id.content_img);
			holder.contentTopBar = (LinearLayout) rowView.findViewById(R.id.content_top_bar);
			holder.contentSubmittedBy = (TextView) rowView.findViewById(R.id.content_submitted_by);
			holder.contentSubmittedOn = (TextView) rowView.findViewById(R.id.content_submitted_on);
			holder.contentUserBadge = (LinearLayout) rowView.findViewById(R.id.content_userbadge_bar);
			holder.contentTagsBar = (LinearLayout) rowView.findViewById(R.id.content_tags_bar);
			holder.contentBottomBar = (LinearLayout) rowView.findViewById(R.id.content_bottom_bar);
			holder.contentCommentText = (TextView) rowView.findViewById(R.id.content_comments);
			holder.contentNewCommentText = (TextView) rowView.findViewById(R.id.content_new_comments);
			
			rowView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) rowView.getTag();
		final BlognoneNode node = list.get(pos);

		holder.contentTitle.setText(node.getTitle());
		holder.contentText.setText(Html.fromHtml(node.getDescriptionHtml()));
		
		// The submitted text must hold at least five space-separated words: words one and two form
		// the author line and words three to five the date line.
		String[] submitted = node.getSubmitted().split(" ");
		holder.contentSubmittedBy.setText(submitted[0] + " " + submitted[1]);
		holder.contentSubmittedOn.setText(submitted[2] + " " + submitted[3] + " " + submitted[4]);
		// Badges and tags are cleared because a recycled row still holds the views of the node it
		// showed before.
		holder.contentUserBadge.removeAllViews();
		
		for(UserBadge userBadge : node.getUserBadges()) {
			ImageView userBadgeView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_icon, null);
			userBadgeView.setImageResource(userBadge.getIconResId());
			holder.contentUserBadge.addView(userBadgeView);
		}
		
		holder.contentTagsBar.removeAllViews();
		
		for(final Tag tag : node.getTags()) {
			TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
			tagView.setText(tag.getTitle());
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When isHome is false, mContext must be an Activity, because it is cast to
					// one to be finished.
					Intent i = new Intent(mContext, FeedActivity.class);
					i.putExtra("type", 4097);
					i.putExtra("value1", tag.getTitle());
					
					if(!isHome)
						((Activity)mContext).finish();
					
					mContext.startActivity(i);
				}
			});
			holder.contentTagsBar.addView(tagView);
		}
		
		// Without an image the view is hidden; with one it is shown only while featured images are
		// enabled. Every branch sets visibility, so a recycled row never keeps a stale image
		// state.
		if(node.getImg() == null) {
			holder.contentImg.setVisibility(ImageView.GONE);
		}
		else {
			holder.contentImg.setVerticalScrollBarEnabled(false);
			holder.contentImg.setHorizontalScrollBarEnabled(false);
			holder.contentImg.setVisibility(ImageView.VISIBLE);
			
			if(setting.isFeaturedImageEnable()) {
				holder.contentImg.setVisibility(ImageView.VISIBLE);
				imageLoader.DisplayImage(node.getImg(), holder.contentImg);
			}
			else {
				holder.contentImg.setVisibility(ImageView.GONE);
			}
		}
		
		// Both views are hidden first and reshown only for info types present, so recycled rows
		// drop old counts. COMMENTS fills the comment text and NEW_COMMENT the new-comment text.
		// Other types are ignored, and a repeated type keeps its last text.
		holder.contentCommentText.setVisibility(TextView.GONE);
		holder.contentNewCommentText.setVisibility(TextView.GONE);
		for(NewsInfo newInfo : node.getInfos()) {
			switch(newInfo.getType()) {
				case NewsInfo.COMMENTS:
					holder.contentCommentText.setVisibility(TextView.VISIBLE);
					holder.contentCommentText.setText(newInfo.getText());
					break;
				case NewsInfo.NEW_COMMENT:
					holder.contentNewCommentText.setVisibility(TextView.VISIBLE);
					holder.contentNewCommentText.setText(newInfo.getText());
					break;
			}
		}
		
		// Title style, header color and border come from the node, so each row may look different.
		holder.contentTitle.setTextAppearance(mContext, node.getHeaderTextColorResId());
		holder.contentTitle.setBackgroundResource(node.getHeaderColorResId());
		holder.contentLayout.setBackgroundResource(node.getContentBorderResId());
		
		// Scrolling down binds positions 1, 2 and 3, each animated, leaving lastestPos at 3;
		// scrolling back to position 2 fails the test and clears the animation. Both branches set
		// the animation so a recycled row never replays an old one.
		if(setting.isAnimationEnable() && pos > this.lastestPos) {
			this.lastestPos = pos;
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
			animation.setDuration(750);
			rowView.setAnimation(animation);
		}
		else {
			rowView.setAnimation(null);
		}
		
		// A new listener is set on every bind and captures this row's node, so a recycled row
		// opens the node it now shows.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a warning toast is shown and nothing is opened.
				if(!InternetUtil.isNetworkConnected(mContext)) {
					DebugUtil.showToast(mContext, mContext.getString(R.string.msg_warning_no_connection));
				}
				else {
					Intent intent = new Intent(mContext, DetailActivity.class);
	    			intent.putExtra(DetailActivity.NODE_URL, node.getLink());
	    			mContext.startActivity(intent);
				}
			}
		});
		
		return rowView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		RelativeLayout contentLayout;
		TextView contentTitle;
		TextView contentText;
		ImageView contentImg;
		LinearLayout contentTopBar;
		TextView contentSubmittedBy;
		TextView contentSubmittedOn;
		LinearLayout contentUserBadge;
		LinearLayout contentTagsBar;
		LinearLayout contentBottomBar;
		TextView contentCommentText;
		TextView contentNewCommentText;
	}
	
	/**
	 * Collects the tag titles, in list order, into a new list.
	 */
	private ArrayList<String> setTagListToStringArray(List<Tag> tags) {
		ArrayList<String> tagList = new ArrayList<String>();
		for(Tag tag : tags)
			tagList.add(tag.getTitle());
		
		return tagList;
	}
}

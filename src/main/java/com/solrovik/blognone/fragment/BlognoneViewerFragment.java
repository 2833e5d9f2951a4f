/*
 * Shows one news node: its title, submitter line, user badge icons, clickable tags and HTML body,
 * coloured by the node's own resources. The node is held in a static field, so setBnNode must run
 * before the fragment's view is created, and every instance shows the same node. onCreateView
 * reads it once to fill the views. onDestroy clears it along with the web view, so a later view
 * needs the node set again.
 */
package com.solrovik.blognone.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovik.blognone.FeedActivity;
import com.solrovik.blognone.R;
import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.parser.domain.Tag;
import com.solrovik.blognone.parser.domain.UserBadge;

/**
 * Fragment of blognone content
 *
 */
public class BlognoneViewerFragment extends Fragment {
	/**
	 * Shared by all instances; read by onCreateView and set to null in onDestroy.
	 */
	private static BlognoneNode bnNode;
	private static Context mContext;
	private static WebView webview;
	private static TextView contentTitle;
	private static LinearLayout contentTopBar;
	private static TextView contentSubmittedBy;
	private static TextView contentSubmittedOn;
	private static LinearLayout contentUserBadge;
	private static LinearLayout contentTagsBar;
	
	public static BlognoneNode getBnNode() {
		return bnNode;
	}

	public static void setBnNode(BlognoneNode bnNode) {
		BlognoneViewerFragment.bnNode = bnNode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mContext = getActivity();
		final View v = LayoutInflater.from(getActivity()).inflate(R.layout.content, null);
		webview = (WebView) v.findViewById(R.id.content_webview);
		contentTitle = (TextView) v.findViewById(R.id.content_title);
		contentTopBar = (LinearLayout) v.findViewById(R.id.content_top_bar);
		contentSubmittedBy = (TextView) v.findViewById(R.id.content_submitted_by);
		contentSubmittedOn = (TextView) v.findViewById(R.id.content_submitted_on);
		contentUserBadge = (LinearLayout) v.findViewById(R.id.content_userbadge_bar);
		contentTagsBar = (LinearLayout) v.findViewById(R.id.content_tags_bar);
		
		WebSettings webSetting = webview.getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        
        contentTitle.setText(bnNode.getTitle());
        // The submitted text is split on single spaces and needs at least five parts. For "a b c d
        // e" the first two give "a b" as submitter and the next three give "c d e" as date; fewer
        // parts throw an index exception.
        String[] submitted = bnNode.getSubmitted().split(" ");
        contentSubmittedBy.setText(submitted[0] + " " + submitted[1]);
        contentSubmittedOn.setText(submitted[2] + " " + submitted[3] + " " + submitted[4]);
        
        contentUserBadge.removeAllViews();
        for (UserBadge userBadge : bnNode.getUserBadges()) {
			ImageView view = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_icon, null);
			view.setImageResource(userBadge.getIconResId());
			contentUserBadge.addView(view);
		}
        contentTagsBar.removeAllViews();
        for (final Tag tag : bnNode.getTags()) {
			TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
			view.setText(tag.getTitle());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens a feed for this tag, with the same keys and the 4097 code that
					// ListOtherFeedFragment reads as a tag listing.
					Intent i = new Intent(mContext, FeedActivity.class);
					i.putExtra("type", 4097);
					i.putExtra("value1", tag.getTitle());
					mContext.startActivity(i);
				}
			});
			contentTagsBar.addView(view);
		}
        
        // With no base URL, relative links and images in the HTML have nothing to resolve against.
        webview.loadDataWithBaseURL(null, bnNode.getDescriptionHtml(), "text/html", "UTF-8", null);
        contentTitle.setTextAppearance(mContext, bnNode.getHeaderTextColorResId());
        contentTitle.setBackgroundResource(bnNode.getHeaderColorResId());
        contentTopBar.setBackgroundResource(bnNode.getContentColorResId());
        // The content colour resource is applied to both the top bar and the web view background,
        // so the two match.
        webview.setBackgroundColor(getResources().getColor(bnNode.getContentColorResId()));
		return v;
	}
	
	@Override
	public void onDestroy() {
		webview = null;
		bnNode = null;
		super.onDestroy();
	}
	
}

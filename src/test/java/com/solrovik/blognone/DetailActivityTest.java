package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrovik.blognone.parser.BlognoneDetailParser;
import com.solrovik.blognone.parser.domain.BlognoneNode;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

public class DetailActivityTest extends AppTestCase {

	private DetailActivity openFirstHomeRow() throws Exception {
		ListView home = startFeed(null);
		home.getChildAt(0).performClick();
		Intent intent = shadowOf((Activity) home.getContext()).getNextStartedActivity();
		assertEquals("http://www.blognone.com/node/116", intent.getStringExtra(DetailActivity.NODE_URL));

		DetailActivity detail = start(DetailActivity.class, intent);
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		until(() -> pager.getAdapter() != null && detail.findViewById(R.id.content_webview) != null
				&& ((ListView) detail.findViewById(android.R.id.list)).getChildCount() == 3);
		return detail;
	}

	private static int badges(View view) {
		return ((LinearLayout) view.findViewById(R.id.content_userbadge_bar)).getChildCount();
	}

	@Test
	public void tappedRowOpensItsContentAndCommentPages() throws Exception {
		DetailActivity detail = openFirstHomeRow();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		assertEquals("CONTENT", pager.getAdapter().getPageTitle(0));
		assertEquals("COMMENTS", pager.getAdapter().getPageTitle(1));

		WebView webview = (WebView) detail.findViewById(R.id.content_webview);
		View content = (View) webview.getParent();
		assertTrue(texts(content).containsAll(Arrays.asList("Android 17 reaches the first phones", "By: mk",
				"15 December 2026", "Android", "Google")));
		assertEquals(2, badges(content));
		String body = shadowOf(webview).getLastLoadDataWithBaseURL().data;
		assertTrue(body.startsWith("<div style=") && body.contains("node-116.png") && body.contains("notification shade"));
		((LinearLayout) content.findViewById(R.id.content_tags_bar)).getChildAt(1).performClick();
		Intent tag = shadowOf(detail).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals(4097, tag.getIntExtra("type", 0));
		assertEquals("Google", tag.getStringExtra("value1"));

		ListView comments = (ListView) detail.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("By: lew", "15 December 2026", "Finally a quiet notification shade."),
				texts(comments.getChildAt(0)));
		int[] ownBadges = { 1, 2, 0 };
		for (int i = 0; i < 3; i++)
			assertEquals(ownBadges[i], badges(comments.getChildAt(i)));
		int indent = detail.getResources().getDimensionPixelSize(R.dimen.Feed_Comment_Indent);
		assertEquals(Arrays.asList(0, indent, 0), Arrays.asList(comments.getChildAt(0).getPaddingLeft(),
				comments.getChildAt(1).getPaddingLeft(), comments.getChildAt(2).getPaddingLeft()));
	}

	@Test
	public void nodeWithoutImageHasNoImageBlockInItsBody() throws Exception {
		BlognoneNode node = new BlognoneDetailParser().parser("http://www.blognone.com/node/115");
		assertEquals("<p>We talk with a team that builds word segmentation for Thai search.</p>",
				node.getDescriptionHtml());
	}

	@Test
	public void menuSharesOpensInTheBrowserAndGoesBack() throws Exception {
		DetailActivity detail = openFirstHomeRow();

		// ShareActionProvider keeps its intent in the support library's package-private model
		Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Method getIntent = model.getDeclaredMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(get.invoke(null, detail, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Android 17 reaches the first phones", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.blognone.com/node/116", share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(detail).clickMenuItem(R.id.menu_web);
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.blognone.com/node/116", web.getDataString());

		assertFalse(detail.isFinishing());
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
	}
}

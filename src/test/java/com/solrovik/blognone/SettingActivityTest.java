/*
 * Changes the three check-box settings reached from the feed's menu. It then checks that the feed
 * applies them once the settings screen's result comes back: full screen through the window flag,
 * and the row image and row animation through freshly drawn rows.
 */
package com.solrovik.blognone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;

public class SettingActivityTest extends AppTestCase {

	/** The row as the list's adapter draws it now. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void changedSettingsApplyOnReturnToTheFeed() throws Exception {
		final ListView list = startFeed(null);
		FeedActivity feed = (FeedActivity) list.getContext();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.content_img).getVisibility());
		assertNull(row(list, 3).getAnimation());

		shadowOf(feed).clickMenuItem(R.id.menu_setting);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		SettingActivity setting = start(SettingActivity.class, intent);
		PreferenceScreen screen = setting.getPreferenceScreen();
		assertEquals(3, screen.getPreferenceCount());
		// Defaults in keys order: featured image on, animation off, full screen off. The loop
		// flips each box.
		boolean[] defaults = { true, false, false };
		int[] keys = { R.string.pref_setting_key_featured_image, R.string.pref_setting_key_animation,
				R.string.pref_setting_key_full_screen };
		for (int i = 0; i < keys.length; i++) {
			CheckBoxPreference box = (CheckBoxPreference) screen.findPreference(setting.getString(keys[i]));
			assertEquals(defaults[i], box.isChecked());
			box.setChecked(!defaults[i]);
		}

		// RESULT_CANCELED is what an activity that sets no result returns. The feed therefore has
		// to reread the settings on any return, not only on an OK result.
		shadowOf(feed).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue((feed.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.content_img).getVisibility());
		assertNotNull(row(list, 4).getAnimation());

		((CheckBoxPreference) screen.findPreference(setting.getString(keys[2]))).setChecked(false);
		shadowOf(feed).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertFalse((feed.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}
}

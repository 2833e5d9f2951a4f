/*
 * Reads the app's on/off preferences from the default SharedPreferences into a Setting and
 * switches the full-screen window flag on an activity. load() resolves each key from string
 * resources, so its context must give access to them. The two window methods do not consult the
 * stored setting and apply the flag to the window at once.
 */
package com.solrovik.blognone.parser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.solrovik.blognone.R;
import com.solrovik.blognone.parser.domain.Setting;

public class SettingParser {

	private Context mContext;

	public SettingParser(Context context) {
		this.mContext = context;
	}

	/**
	 * Defaults for keys that were never stored: ads and featured image on, animation, push
	 * notification and full screen off.
	 */
	public Setting load() {

		Setting setting = new Setting();

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		setting.setAdsEnable(sp.getBoolean(
				mContext.getString(R.string.pref_setting_key_ads), true));
		setting.setAnimationEnable(sp.getBoolean(
				mContext.getString(R.string.pref_setting_key_animation), false));
		setting.setFeaturedImageEnable(sp.getBoolean(
				mContext.getString(R.string.pref_setting_key_featured_image),
				true));
		
		setting.setPushNotificationEnable(sp.getBoolean(
				mContext.getString(R.string.pref_setting_key_push_notification), false));
		setting.setFullScreenEnable(sp.getBoolean(
				mContext.getString(R.string.pref_setting_key_full_screen), false));

		return setting;
	}

	public void setFullScreen(Activity mActivity) {
		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
		// ORing in only the FULLSCREEN bit leaves every other window flag as it was.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mActivity.getWindow().setAttributes(attrs);
	}

	public void setNonFullScreen(Activity mActivity) {
		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
		// ANDing with the complement clears just the FULLSCREEN bit.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mActivity.getWindow().setAttributes(attrs);
	}
}

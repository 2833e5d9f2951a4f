package com.solrovik.blognone;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Check boxes for the settings that SettingParser reads, stored in the default SharedPreferences.
 */
public class SettingActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}
}

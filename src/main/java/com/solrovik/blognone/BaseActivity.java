package com.solrovik.blognone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout that the subclass names and offers an up icon in the
 * action bar. Selecting that icon reaches onOptionsItemSelected as android.R.id.home.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected abstract int getLayoutResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
	}

	protected void setActionBarIcon(int iconRes) {
		getSupportActionBar().setHomeAsUpIndicator(iconRes);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}

package com.solrovik.blognone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SiteServer;

/** Starts the stand-in site for each test and drives the paused main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected SiteServer server;

	@Before
	public void startServer() throws Exception {
		server = SiteServer.start();
	}

	@After
	public void stopServer() {
		destroyAll();
		server.stop();
	}

	/** Destroys the started activities, which resets the lists' static state. */
	protected void destroyAll() {
		for (ActivityController<?> controller : controllers)
			controller.pause().stop().destroy();
		controllers.clear();
	}

	/** Destroys one started activity. */
	protected void destroy(Activity activity) {
		for (ActivityController<?> controller : controllers)
			if (controller.get() == activity) {
				controllers.remove(controller);
				controller.pause().stop().destroy();
				return;
			}
	}

	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	/** Starts the activity; it is destroyed after the test. */
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Starts FeedActivity with the intent and waits for the rows of its list. */
	protected ListView startFeed(Intent intent) throws Exception {
		final ListView list = (ListView) start(FeedActivity.class, intent).findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);
		return list;
	}

	/** Sets whether the device has a connected network. */
	public static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds or the given time. */
	public static void until(Callable<Boolean> condition) throws Exception {
		until(condition, 10000);
	}

	public static void until(Callable<Boolean> condition, long millis) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("condition not met in time");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Runs the main looper for the given time, for a load whose end shows nothing. */
	public static void idleFor(long millis) throws Exception {
		final long start = System.currentTimeMillis();
		until(() -> System.currentTimeMillis() > start + millis);
	}

	/** The trimmed texts of the shown TextViews under the view, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}

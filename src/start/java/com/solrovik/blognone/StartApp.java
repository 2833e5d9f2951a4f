package com.solrovik.blognone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches FeedActivity through its launcher intent against the stand-in site, waits
 * for the first page of rows, saves the screen to target/screen.png and prints its texts.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, launcher).setup().get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		until(() -> list.getChildCount() > 1);
		// the first row's featured image replaces the stub once it has loaded
		final ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.content_img);
		final Drawable.ConstantState stub = activity.getResources().getDrawable(R.drawable.ic_launcher).getConstantState();
		until(() -> image.getDrawable().getConstantState() != stub);

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png; texts on screen:");
		for (String text : texts(screen))
			System.out.println("  " + text);
	}
}

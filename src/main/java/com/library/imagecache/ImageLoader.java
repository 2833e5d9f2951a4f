package com.library.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the main thread. The view shows the stub image while
 * its load runs. Loaded images are kept in memory and as files in the app's cache folder.
 */
public class ImageLoader {

	private final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/** The URL each view should show last; a recycled row may have been given another one. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int stubId;

	public ImageLoader(Context context, int stubId) {
		this.stubId = stubId;
		this.cacheDir = new File(context.getCacheDir(), "imagecache");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}

		imageView.setImageResource(stubId);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;

				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Reads the image from the file cache, or downloads it there first. Null when both fail.
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}

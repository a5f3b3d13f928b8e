package com.dalvaren.sexyappframework.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows pictures from the web in image views. Pictures are fetched on background threads and kept
 * in a small cache shared by all loaders, so a list shown again needs no new fetch.
 */
public class ImageLoader {

	private static final int CACHE_SIZE = 50;
	private static final int TIMEOUT_MS = 15000;
	
	// Least recently used first, and the eldest dropped past CACHE_SIZE.
	private static final Map<String, Bitmap> sCache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > CACHE_SIZE;
				}
			});
	
	// Daemon threads, so pending fetches never keep the process alive.
	private static final ExecutorService sFetchers = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	
	private Handler mMainHandler;
	
	public ImageLoader(Context context) {
		mMainHandler = new Handler(context.getMainLooper());
	}
	
	/**
	 * The caller sets url as imageView's tag first. A view reused for another url before the
	 * picture arrives keeps the other one. activity isn't needed, since results go through the main
	 * looper, and may be null. A picture that fails to load leaves the view as it is.
	 */
	public void DisplayImage(final String url, Activity activity, final ImageView imageView) {
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		
		sFetchers.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null)
					return;
				sCache.put(url, bitmap);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
	
	private static Bitmap fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d("[IMAGE LOADER]", "could not fetch " + url + ": " + e.getMessage());
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}

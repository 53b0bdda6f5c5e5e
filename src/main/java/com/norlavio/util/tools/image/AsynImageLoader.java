package com.norlavio.util.tools.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a URL into an ImageView. The default picture shows at once; the
 * download runs on a worker thread and the result is set on the UI thread.
 */
public class AsynImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The URL each view asked for last. A list row is reused for other items, so a download that
	 * finishes late must not replace the picture of the row's new item.
	 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * Shows defaultResId, then the picture at url. A null or empty url keeps the default.
	 */
	public void showImageAsyn(final ImageView view, final String url, int defaultResId) {
		requests.put(view, url);
		if (url == null || url.equals("")) {
			view.setImageResource(defaultResId);
			return;
		}
		view.setImageResource(defaultResId);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadImage(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (url.equals(requests.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap loadImage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}

package com.norlavio.util.tools.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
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
 * download runs on a worker thread and the result is set on the UI thread. Pictures are kept
 * in a small memory cache shared by all loaders.
 */
public class AsynImageLoader {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The URL each view asked for last. A list row is reused for other items, so a download that
	 * finishes late must not replace the picture of the row's new item.
	 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public AsynImageLoader() {
	}

	/**
	 * Shows defaultResId, then the picture at url. A null or empty url keeps the default.
	 */
	public void showImageAsyn(final ImageView view, final String url, int defaultResId) {
		requests.put(view, url);
		if (url == null || url.equals("")) {
			view.setImageResource(defaultResId);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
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
				cache.put(url, bitmap);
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

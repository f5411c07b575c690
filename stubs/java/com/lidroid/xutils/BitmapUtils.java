// Stand-in for xUtils' BitmapUtils: loads a picture (http(s) URL or local file) off the main thread into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);
	/** The last uri asked for each view (main thread only), so a late load does not overwrite a newer one. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	private boolean memoryCache = true;

	public BitmapUtils(Context context) {
	}

	/**
	 * This stub ignores the disk cache path; xUtils' BitmapUtils keeps its disk cache there.
	 */
	public BitmapUtils(Context context, String diskCachePath) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCache = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		// pictures are kept in memory only
	}

	public <T extends ImageView> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends ImageView> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (uri == null) {
			return;
		}
		WANTED.put(container, uri);
		Bitmap cached = memoryCache ? CACHE.get(uri) : null;
		if (cached != null) {
			done(container, uri, cached, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = load(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null && memoryCache) {
				CACHE.put(uri, bitmap);
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				if (!uri.equals(WANTED.get(container))) {
					return;
				}
				if (result != null) {
					done(container, uri, result, callBack, BitmapLoadFrom.URI);
				} else if (callBack != null) {
					callBack.onLoadFailed(container, uri, null);
				}
			});
		});
	}

	private static <T extends ImageView> void done(T container, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack,
			BitmapLoadFrom from) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
		} else {
			container.setImageBitmap(bitmap);
		}
	}

	private static Bitmap load(String uri) throws IOException {
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != 200) {
					return null;
				}
				byte[] data = HttpUtils.readAll(conn.getInputStream());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				conn.disconnect();
			}
		}
		return new File(uri).isFile() ? BitmapFactory.decodeFile(uri) : null;
	}
}

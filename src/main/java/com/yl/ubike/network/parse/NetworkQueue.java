/*
 * Holds the process-wide networking objects: two Volley request queues, each sending through its
 * own OkHttpClient, and an in-memory bitmap cache for image loading. initInstance must run once
 * with a Context before getInstance is used, and later calls to initInstance return the existing
 * object. Building the object also queues a request that wipes the disk cache in the app's
 * "volley" cache directory.
 */
package com.yl.ubike.network.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import okhttp3.OkHttpClient;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.yl.ubike.network.http.OkHttpStack;

import java.io.File;

public class NetworkQueue {
	private static final int IMAGE_CACHE_SIZE = 10 * 1024 * 1024; // 10M
	private final RequestQueue plainQueue;
	private final RequestQueue cachedQueue;
	private final ImageLoader.ImageCache imageCache;

	/**
	 * Volatile so that a thread calling getInstance sees the object built inside the synchronized
	 * initInstance.
	 */
	private static volatile NetworkQueue instance = null;

	private NetworkQueue(Context context) {
		plainQueue = Volley.newRequestQueue(context, new OkHttpStack(
				new OkHttpClient()));
		cachedQueue = Volley.newRequestQueue(context, new OkHttpStack(
				new OkHttpClient()));

		File cacheDir = new File(context.getCacheDir(), "volley");

		DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir);
		cachedQueue.start();
		// 清空磁盘缓存
		cachedQueue.add(new ClearCacheRequest(diskBasedCache, null));

		imageCache = new ImageLruCache();
	}

	public static NetworkQueue getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"instance has not been initialized");
		}

		return instance;
	}

	public synchronized static NetworkQueue initInstance(Context context) {
		if (instance == null) {
			instance = new NetworkQueue(context);
		}
		return instance;
	}

	public RequestQueue getCachedQueue() {
		return cachedQueue;
	}

	public ImageLoader.ImageCache getImageCache() {
		return imageCache;
	}

	public RequestQueue getPlainQueue() {
		return plainQueue;
	}

	static class ImageLruCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> cache;

		public ImageLruCache() {
			// The limit is counted in bytes because sizeOf reports each bitmap's byte count: one
			// 1000x1000 ARGB_8888 bitmap takes 4,000,000 bytes, so two fit under 10,485,760 and a
			// third evicts the least recently used.
			cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return bitmapSize(key, value);
				}

				protected int bitmapSize(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}

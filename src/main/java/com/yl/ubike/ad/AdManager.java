/*
 * Keeps three ad slots in one shared instance, created on first use: launch, order-finished page
 * and order-finished popup, each an AdInfo plus a Bitmap. The constructor restores each slot's
 * AdInfo from AdCache. fetchAdList then replaces all three from the server: each entry with a
 * non-empty image is sorted into a slot by its position code, its image is taken from disk or
 * downloaded, and its info is saved, while slots missing from the response are wiped in memory and
 * on disk. When a bitmap is not in memory, the image getters read the disk copy, and the has…
 * checks need both the info and a loadable disk image.
 */
package com.yl.ubike.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.yl.ubike.cache.AdCache;
import com.yl.ubike.enums.AdType;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AdInfo;
import com.yl.ubike.network.data.response.FetchAdInfoListResponseData;
import com.yl.ubike.network.parse.NetworkQueue;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.logging.Logger;

public class AdManager {
	private static AdManager instance = null;

	private Bitmap launchImage = null;
	private Bitmap orderFinishedImage = null;
	private Bitmap orderFinishedPopupImage = null;

	private AdInfo launchAdInfo = null;
	private AdInfo orderFinishedAdInfo = null;
	private AdInfo orderFinishedPopupInfo = null;

	private ImageLoader imageLoader = null;

	private AdManager() {
		// The loader shares NetworkQueue's cached request queue and image cache, so repeated URLs
		// can be served without a new download.
		imageLoader = new ImageLoader(NetworkQueue.getInstance().getCachedQueue(),NetworkQueue.getInstance().getImageCache());
		// Restoring the saved infos lets each loadXImage method compare a newly fetched URL with
		// the stored one and reuse the disk image when they match; bitmaps start null and are read
		// lazily by the getters.
		launchAdInfo = AdCache.loadAdInfo(AdCache.launchAdDataFile);
		orderFinishedAdInfo = AdCache.loadAdInfo(AdCache.orderFinishedAdDataFile);
		orderFinishedPopupInfo = AdCache.loadAdInfo(AdCache.orderFinishedPopupDataFile);
	}

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}

		return instance;
	}

	public void fetchAdList() {
		new ApiRequests().fetchAdInfoList(new ResponseCallback() {
			@Override
			public void onResult(ResultStatus status, BaseResponseData response) {
				// Only a successful status with a success code changes anything; any failure
				// leaves every slot and cache file as it was.
				if (ResultStatus.SUCCESS == status) {
					if (response.isSuccessCode()) {
						FetchAdInfoListResponseData result = (FetchAdInfoListResponseData) response;
						// Each flag records whether the response filled its slot; a slot still
						// false after the loop is wiped below, and a null obj leaves all three
						// false.
						boolean launchAdExists = false;
						boolean finishedAdExists = false;
						boolean finishedPopAdExists = false;

						if (result.obj != null) {
							for (int i = 0; i < result.obj.size(); i++) {
								AdInfo info = result.obj.get(i);

								if (info != null) {
									String image = info.image;

									if (!TextUtils.isEmpty(image)) {
										// A position code matching none of the three types skips
										// the entry; if two entries map to one slot, the later
										// one's info overwrites the earlier and is saved last.
										AdType type = AdType.fromCode(info.position);

										if (AdType.LAUNCH_AD == type) {
											// The image must be loaded before launchAdInfo is
											// replaced, because loadLaunchImage compares the new
											// URL against the previous info's image.
											loadLaunchImage(image);
											launchAdInfo = info;
											AdCache.saveAdInfo(info,
													AdCache.launchAdDataFile);
											launchAdExists = true;
										} else if (AdType.ORDER_FINISHED_AD == type) {
											loadOrderFinishedImage(image);
											orderFinishedAdInfo = info;
											AdCache.saveAdInfo(info,
													AdCache.orderFinishedAdDataFile);
											finishedAdExists = true;
										} else if (AdType.ORDER_FINISHED_POPUP == type) {
											loadOrderFinishedPopupImage(image);
											orderFinishedPopupInfo = info;
											AdCache.saveAdInfo(info,
													AdCache.orderFinishedPopupDataFile);
											finishedPopAdExists = true;
										}
									}
								}
							}
						}

						// Example: a response holding only a launch ad leaves finishedAdExists and
						// finishedPopAdExists false, so both order-finished slots lose their info,
						// bitmap, data file and image file.
						if (!launchAdExists) {
							launchAdInfo = null;
							launchImage = null;

							AdCache.deleteCacheFile(AdCache.launchAdDataFile);
							AdCache.deleteAdFile(AdCache.launchAdImage);
						}

						if (!finishedAdExists) {
							orderFinishedAdInfo = null;
							orderFinishedImage = null;

							AdCache.deleteCacheFile(AdCache.orderFinishedAdDataFile);
							AdCache.deleteAdFile(AdCache.orderFinishedAdImage);
						}

						if (!finishedPopAdExists) {
							orderFinishedPopupInfo = null;
							orderFinishedPopupImage = null;

							AdCache.deleteCacheFile(AdCache.orderFinishedPopupDataFile);
							AdCache.deleteAdFile(AdCache.orderFinishedPopupImage);
						}
					}
				}
			}
		});
	}

	private void loadLaunchImage(String image) {
		// The disk copy is reused only when the URL matches the stored ad and the file loads;
		// otherwise the old picture is dropped, so it never shows with the new ad, and the image
		// is downloaded.
		if (launchAdInfo != null && image.equals(launchAdInfo.image)) {
			Bitmap bitmap = AdCache.loadAdImage(AdCache.launchAdImage);
			if (bitmap != null) {
				launchImage = bitmap;
				return;
			}
		}
		launchImage = null;
		AdCache.deleteAdFile(AdCache.launchAdImage);

		// The download is asynchronous, so launchImage stays null until it lands, and
		// getLaunchImage meanwhile finds no disk file, because it was just deleted.
		imageLoader.get(image, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader can call onResponse right away with a null bitmap before
				// the network result arrives; the null check ignores that call and waits for the
				// real one.
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					Logger.debug("Launch ad url download success");
					launchImage = bitmap;
					AdCache.saveAdImage(bitmap, AdCache.launchAdImage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failure only logs; the slot has no picture until a later download succeeds.
				Logger.debug("Launch ad url download fail");
			}
		});
	}

	/**
	 * Follows the same reuse-or-download rule as loadLaunchImage, for the order-finished slot.
	 */
	private void loadOrderFinishedImage(String image) {
		if (orderFinishedAdInfo != null
				&& image.equals(orderFinishedAdInfo.image)) {
			Bitmap bitmap = AdCache.loadAdImage(AdCache.orderFinishedAdImage);
			if (bitmap != null) {
				orderFinishedImage = bitmap;
				return;
			}
		}
		orderFinishedImage = null;
		AdCache.deleteAdFile(AdCache.orderFinishedAdImage);

		imageLoader.get(image, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					Logger.debug("OrderFinished ad url download success");
					orderFinishedImage = bitmap;
					AdCache.saveAdImage(bitmap, AdCache.orderFinishedAdImage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug("OrderFinished ad url download fail");
			}
		});
	}

	/**
	 * Follows the same reuse-or-download rule as loadLaunchImage, for the popup slot.
	 */
	private void loadOrderFinishedPopupImage(String image) {
		if (orderFinishedPopupInfo != null
				&& image.equals(orderFinishedPopupInfo.image)) {
			Bitmap bitmap = AdCache.loadAdImage(AdCache.orderFinishedPopupImage);
			if (bitmap != null) {
				orderFinishedPopupImage = bitmap;
				return;
			}
		}
		orderFinishedPopupImage = null;
		AdCache.deleteAdFile(AdCache.orderFinishedPopupImage);

		imageLoader.get(image, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					Logger.debug("OrderFinished popup url download success");
					orderFinishedPopupImage = bitmap;

					AdCache.saveAdImage(bitmap, AdCache.orderFinishedPopupImage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug("OrderFinished popup url download fail");
			}
		});
	}

	/**
	 * Drops only the in-memory bitmaps; the infos and disk files stay, so the next getter call
	 * reloads each image from disk.
	 */
	public void clearImages() {
		launchImage = null;
		orderFinishedImage = null;
		orderFinishedPopupImage = null;
	}

	public AdInfo getLaunchAdInfo() {
		return launchAdInfo;
	}

	public AdInfo getOrderFinishedAdInfo() {
		return orderFinishedAdInfo;
	}

	public AdInfo getOrderFinishedPopupInfo() {
		return orderFinishedPopupInfo;
	}

	/**
	 * Returns the memory copy if there is one, else decodes the disk file and keeps it; with no
	 * file it returns null and tries the disk again on every call.
	 */
	public Bitmap getLaunchImage() {
		if (launchImage != null) {
			return launchImage;
		}
		launchImage = AdCache.loadAdImage(AdCache.launchAdImage);
		return launchImage;
	}

	public Bitmap getOrderFinishedImage() {
		if (orderFinishedImage != null) {
			return orderFinishedImage;
		}
		orderFinishedImage = AdCache.loadAdImage(AdCache.orderFinishedAdImage);
		return orderFinishedImage;
	}

	public Bitmap getOrderFinishedPopupImage() {
		if (orderFinishedPopupImage != null) {
			return orderFinishedPopupImage;
		}
		orderFinishedPopupImage = AdCache
				.loadAdImage(AdCache.orderFinishedPopupImage);
		return orderFinishedPopupImage;
	}

	/**
	 * 检查开屏广告图和信息是否存在
	 */
	public boolean hasLaunchAd() {
		// Decodes the disk image on each call rather than checking launchImage, so a slot counts
		// as present only once its image has been saved to disk.
		return launchAdInfo != null
				&& AdCache.loadAdImage(AdCache.launchAdImage) != null;
	}

	/**
	 * 检查骑行结束页广告图是否存在
	 */
	public boolean hasOrderFinishedAd() {
		return orderFinishedAdInfo != null
				&& AdCache.loadAdImage(AdCache.orderFinishedAdImage) != null;
	}

	/**
	 * 检查骑行结束界面弹窗广告图是否存在
	 */
	public boolean hasOrderFinishedPopup() {
		return orderFinishedPopupInfo != null
				&& AdCache.loadAdImage(AdCache.orderFinishedPopupImage) != null;
	}

}

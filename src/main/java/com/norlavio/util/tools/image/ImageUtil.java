package com.norlavio.util.tools.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader options used by the lists.
 */
public class ImageUtil {

	/**
	 * Shows loadingResId while loading and failResId when the URL is empty or fails; pictures are
	 * cached in memory and on disk.
	 */
	public static DisplayImageOptions setOptions(int loadingResId, int failResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResId)
				.showImageForEmptyUri(failResId)
				.showImageOnFail(failResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

}

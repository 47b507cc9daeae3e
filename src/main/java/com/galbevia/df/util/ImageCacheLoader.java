/*
 * Holds a cache folder under the app storage folder and creates it, with its parents, on
 * construction.
 */
package com.galbevia.df.util;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存：在存储目录下的给定子目录中缓存图片
 */
public class ImageCacheLoader {
	private final File cacheDir;

	public ImageCacheLoader(Context context, String relDir) {
		this.cacheDir = new File(FileStorage.getStorageDir() + relDir);
		// The result is ignored; mkdirs also returns false when the folder already exists.
		cacheDir.mkdirs();
	}
}

/*
 * Builds the app folder path on external storage; it ends in a slash so callers can append names
 * directly.
 */
package com.galbevia.df.util;

import android.os.Environment;

/**
 * 应用的存储目录：外部存储下的 DrFertilization 目录
 */
public class FileStorage {

	public static String getStorageDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/DrFertilization/";
	}
}

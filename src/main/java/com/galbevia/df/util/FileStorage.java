package com.galbevia.df.util;

/**
 * 应用的存储目录：MyApplication 启动时写入的 appPath
 */
public class FileStorage {

	public static String getStorageDir() {
		return AppPreferences.getString2("appPath") + "/";
	}
}

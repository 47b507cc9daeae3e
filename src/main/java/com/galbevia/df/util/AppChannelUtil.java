/*
 * Reads the distribution channel from the manifest meta-data and the version name from the package
 * info, returning "" when the package lookup fails.
 */
package com.galbevia.df.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 分发渠道（清单中的 UMENG_CHANNEL）与版本名
 */
public class AppChannelUtil {

	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing meta-data bundle gives "", but a bundle without the key gives the text
			// "null" through String.valueOf.
			return info.metaData == null ? "" : String.valueOf(info.metaData.get("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

package com.galbevia.df.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.df.cache.MapUtils;
import com.galbevia.tools.interfaces.MapDataPackage;

/**
 * 地图路径获取线程
 * 
 */
public class MapPathThread extends Thread {
	/**
	 * The constructor without a handler should only be used with silent true, because only
	 * non-silent runs post to the handler.
	 */
	MapDataPackage result;
	Context context;
	private String city;
	private String county;
	private Boolean silent;
	private Handler handler;

	public MapPathThread(Context context, Handler handler, String city,
			String county, Boolean silent) {
		this.handler = handler;
		this.city = city;
		this.county = county;
		this.silent = silent;
		this.context = context;
	}

	public MapPathThread(Context context, String city, String county, Boolean silent) {
		this.context = context;
		this.city = city;
		this.county = county;
		this.silent = silent;
	}

	@Override
	public void run() {
		try {
			result = HttpUtils.getMapData(city, county);
		} catch (Exception e) {
			clearCacheAndNotify();
			Log.e("HttpMapPathUtils", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(0);
	}

	public void sendResult(int requestType) {
		if (result == null) {
			clearCacheAndNotify();
		} else {
			// The new map path is saved through MapUtils. A package whose code is not 200 clears
			// the path instead, and a non-silent run posts it for the handler to report.
			synchronized (this) {
				//更新地图路径
				MapUtils.setMapPath(context, result.getCode() == 200 ? result.getMapData().getPath() : "");
			}
			if (silent) {
				if (result == null || result.getCode() != 200) {
					// 失败
				}
			} else {
				Message m = new Message();
				// A non-silent result is posted with what 6443 and the package as obj.
				m.what = 6443;
				m.obj = result;
				handler.sendMessage(m);
			}
		}
	}

	public void clearCacheAndNotify() {
		// 清空地图路径和标注服务URL
		synchronized (this) {
			MapUtils.setMapPath(context, "");
			MapUtils.setMapPath(context, "");
		}
		// 通知用户
		if (!silent) {
			NetworkErrorNotifier.sendErrorMessage(handler);
		}
	}
}

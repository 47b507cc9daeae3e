/*
 * Fetches a crop-target package on its own thread through HttpUtils.requestCropTarget and posts it
 * to the handler with what set to requestType; a null package goes to NetworkErrorNotifier
 * instead.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;

import com.galbevia.tools.interfaces.CropTargetPackage;

/**
 * Type 21 sends cityCode and countyCode, and type 22 also sets the crop. Any other requestType
 * leaves result null and produces an error message.
 */
public class CropThread extends Thread {

	private Handler handler;
	private CropTargetPackage result;
	private String cityCode;
	private String countyCode;
	private String crop;
	private int requestType;

	// requestType 代表给UI发送什么消息

	public CropThread(Handler handler, int requestType, String cityCode,
			String countyCode, String crop) {
		this.handler = handler;
		this.requestType = requestType;
		this.cityCode = cityCode;
		this.countyCode = countyCode;
		this.crop = crop;
	}

	@Override
	public void run() {
		switch (requestType) {
		case 21:
			result = new CropTargetPackage("GalbeVia", cityCode, countyCode);
			result = HttpUtils.requestCropTarget(result);
			break;
		case 22:
			result = new CropTargetPackage("GalbeVia", cityCode, countyCode);
			result.setCrop(crop);
			result = HttpUtils.requestCropTarget(result);
			break;
		}
		// sendResult runs after the switch for every type, so an unlisted type reaches it with
		// result still null.
		sendResult(requestType);
	}

	public void sendResult(int requestType) {
		if (result == null) {
			sendError();
		} else {
			Message m = new Message();
			m.what = requestType;
			m.obj = result;
			handler.sendMessage(m);
		}
	}

	public void sendError() {
		// The failure message is built by NetworkErrorNotifier, so it carries none of this
		// thread's fields.
		NetworkErrorNotifier.sendErrorMessage(handler);
	}
}

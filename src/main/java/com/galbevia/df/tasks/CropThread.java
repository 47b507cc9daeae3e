package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;

import com.galbevia.tools.interfaces.CropTargetPackage;

/**
 * Type 21 sends arg1 and arg2, and type 22 also sets the crop from arg3. Any other requestType
 * leaves result null and produces an error message.
 */
public class CropThread extends Thread {

	private Handler handler;
	private CropTargetPackage result;
	private String arg1;
	private String arg2;
	private String arg3;
	private int requestType;

	// requestType 代表给UI发送什么消息

	public CropThread(Handler handler, int requestType, String arg1,
			String arg2, String arg3) {
		this.handler = handler;
		this.requestType = requestType;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	@Override
	public void run() {
		switch (requestType) {
		case 21:
			result = new CropTargetPackage("GalbeVia", arg1, arg2);
			result = HttpUtils.requestCropTarget(result);
			break;
		case 22:
			result = new CropTargetPackage("GalbeVia", arg1, arg2);
			result.setCrop(arg3);
			result = HttpUtils.requestCropTarget(result);
			break;
		}
		sendResult(requestType);
	}

	public void sendResult(int requestType) {
		if (result == null) {
			sendError();
		} else {
			Message m = new Message();
			// On success, what is the request type and arg1 is left unset.
			m.what = requestType;
			m.obj = result;
			handler.sendMessage(m);
		}
	}

	public void sendError() {
		NetworkErrorNotifier.sendErrorMessage(handler);
	}
}

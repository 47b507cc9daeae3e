package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.tools.interfaces.XZQPackage;

/**
 * requestType 18, 19 or 20 decides whether one, two or three of arg1..arg3 go to getXZQ. That
 * value is also used as Message.what.
 */
public class CityThread extends Thread {

	String logTag = "HttpCityThread";
	private Handler handler;
	private XZQPackage cityResult = null;
	private String arg1;
	private String arg2;
	private String arg3;
	private int requestType;

	// requestType 代表给UI发送什么消息

	public CityThread(int requestType, String arg1, Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
		this.arg1 = arg1;
	}

	public CityThread(int requestType, String arg1, String arg2, Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public CityThread(int requestType, String arg1, String arg2, String arg3,
			Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	@Override
	public void run() {
		switch (requestType) {
		case 18:
			try {
				cityResult = HttpUtils.getXZQ(arg1, null, null);
			} catch (Exception e) {
				sendError();
				Log.e(logTag, String.valueOf(e.getMessage()));
				return;
			}
			sendResult(requestType);
			break;
		case 19:
			try {
				cityResult = HttpUtils.getXZQ(arg1, arg2, null);
			} catch (Exception e) {
				sendError();
				Log.e(logTag, String.valueOf(e.getMessage()));
				return;
			}
			sendResult(requestType);
			break;
		case 20:
			try {
				cityResult = HttpUtils.getXZQ(arg1, arg2, arg3);
			} catch (Exception e) {
				sendError();
				Log.e(logTag, String.valueOf(e.getMessage()));
				return;
			}
			sendResult(requestType);
		}
	}

	public void sendResult(int requestType) {

		if(cityResult==null){
			sendError();
		} else {
			Message m = new Message();
			m.what = requestType;
			// arg1 is 200 on success and 417 in sendError. Both messages use the same what, so the
			// handler has to tell them apart by arg1, or by obj being an XZQPackage or a String.
			m.arg1 = 200;
			switch (requestType) {
			case 18:
				m.obj = cityResult;
				handler.sendMessage(m);
				break;
			case 19:
				m.obj = cityResult;
				handler.sendMessage(m);
				break;
			case 20:
				m.obj = cityResult;
				handler.sendMessage(m);
				break;
			}
		}
	}

	public void sendError() {
		Message m = new Message();
		m.what = requestType;
		m.obj = "网络出现异常，请检查网络状态";
		m.arg1 = 417;
		handler.sendMessage(m);
	}
}

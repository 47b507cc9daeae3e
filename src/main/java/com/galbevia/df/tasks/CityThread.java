/*
 * Runs one administrative-area lookup through HttpUtils.getXZQ on its own thread and posts the
 * outcome to the handler. Each constructor fills only the names its type needs and leaves the rest
 * null, and run passes null for the levels the type leaves out. A success carries arg1 200 with
 * the XZQPackage in obj. A failure carries arg1 417 with a message string, whether the call threw
 * or returned null. Types other than 18, 19 and 20 post nothing.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.tools.interfaces.XZQPackage;

/**
 * requestType 18, 19 or 20 decides whether one, two or three of city, county and town go to getXZQ. That
 * value is also used as Message.what.
 */
public class CityThread extends Thread {

	String logTag = "HttpCityThread";
	private Handler handler;
	private XZQPackage cityResult = null;
	private String city;
	private String county;
	private String town;
	private int requestType;

	// requestType 代表给UI发送什么消息

	public CityThread(int requestType, String city, Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
		this.city = city;
	}

	public CityThread(int requestType, String city, String county, Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
		this.city = city;
		this.county = county;
	}

	public CityThread(int requestType, String city, String county, String town,
			Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
		this.city = city;
		this.county = county;
		this.town = town;
	}

	@Override
	public void run() {
		switch (requestType) {
		case 18:
			try {
				cityResult = HttpUtils.getXZQ(city, null, null);
			} catch (Exception e) {
				sendError();
				Log.e(logTag, String.valueOf(e.getMessage()));
				return;
			}
			sendResult(requestType);
			break;
		case 19:
			try {
				cityResult = HttpUtils.getXZQ(city, county, null);
			} catch (Exception e) {
				sendError();
				Log.e(logTag, String.valueOf(e.getMessage()));
				return;
			}
			sendResult(requestType);
			break;
		case 20:
			try {
				cityResult = HttpUtils.getXZQ(city, county, town);
			} catch (Exception e) {
				sendError();
				Log.e(logTag, String.valueOf(e.getMessage()));
				return;
			}
			sendResult(requestType);
		}
	}

	public void sendResult(int requestType) {

		// A null package is reported the same way as a thrown exception, with arg1 417.
		if(cityResult==null){
			sendError();
		} else {
			Message m = new Message();
			m.what = requestType;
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

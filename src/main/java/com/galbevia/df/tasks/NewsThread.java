/*
 * Runs one list request on its own thread and posts the returned package to the handler. run
 * dispatches on requestType to a loader that calls HttpUtils and stores the package in the field
 * for its kind; sendResult then posts it with the server's code as what and the package as obj. A
 * thrown exception or a null package is reported through NetworkErrorNotifier, and a type not
 * listed posts nothing. ZiXunActivity starts type 5 with its page number and
 * ListDataManager.fetchHandler.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.tools.interfaces.AdvertisementListPackage;
import com.galbevia.tools.interfaces.KnowledgeListPackage;
import com.galbevia.tools.interfaces.NewsListPackage;
import com.galbevia.tools.interfaces.NoticeListPackage;

/**
 * requestType picks the call: 5 news list, 6 knowledge by category (uses classType), 14 favorite
 * articles, 17 advertisements, 20 notices.
 */
public class NewsThread extends Thread {

	private Handler handler;
	private NewsListPackage newsResult = null;
	private KnowledgeListPackage knowledgeResult = null;
	private AdvertisementListPackage adResult = null;
	private NoticeListPackage noticeResult = null;
	/**
	 * classType is read only by type 6, while userId and pageNo are read by types 5, 6, 14 and 20.
	 */
	private int userId, pageNo, classType;
	private int requestType;

	// requestType 代表给UI发送什么消息

	public NewsThread(int requestType, int userId, int pageNo, Handler handler) {
		this.handler = handler;

		this.requestType = requestType;
		this.userId = userId;
		this.pageNo = pageNo;
	}

	public NewsThread(int requestType, int userId, int pageNo, int classType,
			Handler handler) {
		this.handler = handler;
		this.requestType = requestType;
		this.userId = userId;
		this.pageNo = pageNo;
		this.classType = classType;
	}

	/**
	 * Used when no numeric arguments are needed. userId, pageNo and classType stay 0.
	 */
	public NewsThread(int requestType, Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
	}

	@Override
	public void run() {
		switch (requestType) {
		case 5:
			loadNewsList();
			break;
		case 6:
			loadKnowledgeByCategory();
			break;
		case 14:
			loadKnowledgeList();
			break;
		case 17:
			loadAdvertisements();
			break;
		case 20:
			loadNotices();
			break;
		}
	}

	private void loadNotices() {
		try {
			noticeResult = HttpUtils.getNoticeList(this.userId, this.pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpNewsThread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadKnowledgeList() {
		try {
			knowledgeResult = HttpUtils.getFavoriteArticles(this.userId, this.pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpNewsThread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadAdvertisements() {
		try {
			// The advertisement list takes no arguments, so the two-argument constructor is enough
			// for type 17.
			adResult = HttpUtils.getAdvertisementList();
		} catch (Exception e) {
			sendError();
			Log.e("HttpNewsThread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadNewsList() {
		try {
			newsResult = HttpUtils.getNewsList(userId, pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpNewsThread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadKnowledgeByCategory() {
		try {
			// When the thread is built with the four-argument constructor, classType is 0 here.
			knowledgeResult = HttpUtils.getKnowledgeList(userId, pageNo, classType);
		} catch (Exception e) {
			sendError();
			Log.e("HttpNewsThread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	public void sendResult(int requestType) {
		Message m = new Message();
		switch (requestType) {
		case 5:
			if (newsResult != null) {
				Log.d("HttpNewsThread", requestType + "返回的resultPackage:   "
						+ newsResult.getMessage() + "," + newsResult.getCode());
				// what carries the server's code, not requestType, so a handler shared by several
				// request types cannot tell them apart from what alone.
				m.what = newsResult.getCode();
				m.obj = newsResult;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		case 6:
		// Types 6 and 14 share knowledgeResult and are posted the same way.
		case 14:
			if (knowledgeResult != null) {
				Log.d("HttpNewsThread", requestType + "返回的resultPackage:   "
						+ knowledgeResult.getMessage() + ","  + knowledgeResult.getCode());
				m.what = knowledgeResult.getCode();
				m.obj = knowledgeResult;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		case 17:
			if (adResult != null) {
				Log.d("HttpNewsThread", requestType + "返回的resultPackage:   "
						+ adResult.getMessage() + "," + adResult.getCode());
				m.what = adResult.getCode();
				m.obj = adResult;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		case 20:
			if (noticeResult != null) {
				// Notices are posted without a log line.
				m.what = noticeResult.getCode();
				m.obj = noticeResult;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		}
	}

	public void sendError() {
		NetworkErrorNotifier.sendErrorMessage(handler);
	}

}
